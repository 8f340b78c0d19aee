/*
 * A serializable bean of url and parameter string pairs for five stages of an ad's app download:
 * download start, download finish, install finish, activation and opening. It only stores values;
 * it does no checks and has no defaults, so any field not set is null. AdAppConversionEventData
 * holds one alongside the ad id.
 */
package com.dradenix.mjad.gdt.data;

import java.io.Serializable;

/**
 * The urls and parameters an app-download ad reports its download, install, activation and
 * opening to.
 */
public class DownloadMonitors implements Serializable {
    /**
     * Fixed at 1, so serialized copies stay readable while the fields stay compatible.
     */
    public static final long serialVersionUID = 1L;
    /**
     * Stages with their urls first; the params of each stage are listed further on.
     */
    private String adStatDownStartUrl;
    private String adStatDownFinishUrl;
    private String adStatInstallFinishUrl;
    /**
     * The params strings go with the url of the same stage.
     */
    private String adStatDownStartParams;
    private String adStatDownFinishParams;
    private String adStatInstallFinishParams;
    /**
     * Activation lists its params before its url, unlike the other stages; the pairing is by name.
     */
    private String adStatActiveParams;
    private String adStatActiveUrl;
    private String adStatOpenParams;
    private String adStatOpenUrl;

    /**
     * Each getter returns the field as stored, and each setter replaces it, null included.
     */
    public String getAdStatDownStartUrl() { return adStatDownStartUrl; }
    public void setAdStatDownStartUrl(String url) { adStatDownStartUrl = url; }
    public String getAdStatDownFinishUrl() { return adStatDownFinishUrl; }
    public void setAdStatDownFinishUrl(String url) { adStatDownFinishUrl = url; }
    public String getAdStatInstallFinishUrl() { return adStatInstallFinishUrl; }
    public void setAdStatInstallFinishUrl(String url) { adStatInstallFinishUrl = url; }
    public String getAdStatDownStartParams() { return adStatDownStartParams; }
    public void setAdStatDownStartParams(String params) { adStatDownStartParams = params; }
    public String getAdStatDownFinishParams() { return adStatDownFinishParams; }
    public void setAdStatDownFinishParams(String params) { adStatDownFinishParams = params; }
    public String getAdStatInstallFinishParams() { return adStatInstallFinishParams; }
    public void setAdStatInstallFinishParams(String params) { adStatInstallFinishParams = params; }
    public String getAdStatActiveParams() { return adStatActiveParams; }
    public void setAdStatActiveParams(String params) { adStatActiveParams = params; }
    public String getAdStatActiveUrl() { return adStatActiveUrl; }
    public void setAdStatActiveUrl(String url) { adStatActiveUrl = url; }
    public String getAdStatOpenParams() { return adStatOpenParams; }
    public void setAdStatOpenParams(String params) { adStatOpenParams = params; }
    public String getAdStatOpenUrl() { return adStatOpenUrl; }
    public void setAdStatOpenUrl(String url) { adStatOpenUrl = url; }
}
