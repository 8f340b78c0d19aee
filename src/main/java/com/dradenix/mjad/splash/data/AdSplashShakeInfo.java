/*
 * Holds one picture of a shake splash: its index, its image, its show statistics, its md5 and the
 * path of its file on disk.
 */
package com.dradenix.mjad.splash.data;

import android.graphics.Bitmap;

import com.dradenix.mjad.base.data.AdImageInfo;

import java.io.Serializable;

/**
 * One picture of a shake splash: shaking the phone switches between them.
 */
public class AdSplashShakeInfo implements Serializable {
    /**
     * Fixed so instances written by Java serialization stay readable after compatible changes;
     * changing it makes older ones unreadable.
     */
    public static final long serialVersionUID = 1L;
    private int imageIndex;
    private AdImageInfo imageInfo;
    private String adStatShowParams;
    private String showStaticsUrl;
    private String md5;
    private String localFilePath;
    /**
     * Transient, so neither Java serialization nor Gson (which SplashDbManager uses to store the
     * list) keeps the decoded bitmap; after a read it is null until set again.
     */
    private transient Bitmap localFileBitmap;

    public int getImageIndex() { return imageIndex; }
    public void setImageIndex(int imageIndex) { this.imageIndex = imageIndex; }
    public AdImageInfo getImageInfo() { return imageInfo; }
    public void setImageInfo(AdImageInfo imageInfo) { this.imageInfo = imageInfo; }
    public String getAdStatShowParams() { return adStatShowParams; }
    public void setAdStatShowParams(String params) { adStatShowParams = params; }
    public String getShowStaticsUrl() { return showStaticsUrl; }
    public void setShowStaticsUrl(String url) { showStaticsUrl = url; }
    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }
    public String getLocalFilePath() { return localFilePath; }
    public void setLocalFilePath(String path) { localFilePath = path; }
    public Bitmap getLocalFileBitmap() { return localFileBitmap; }
    public void setLocalFileBitmap(Bitmap bitmap) { localFileBitmap = bitmap; }
}
