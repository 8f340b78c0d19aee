package com.dradenix.novice.tutorial.download;

/**
 * An app the tutorial offers to download.
 */
public class DownloaderConfig {
    /**
     * The apk's url; only a url ending in ".apk" is downloaded.
     */
    public String linkUrl;
    public String pkgName;
    public String appId;
    public String channelId;
    public String name;
    public String iconUrl;
    public int versionCode;
}
