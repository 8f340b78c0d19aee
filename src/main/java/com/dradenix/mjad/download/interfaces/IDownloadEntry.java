package com.dradenix.mjad.download.interfaces;

/**
 * A material download that the download manager queues and starts.
 */
public interface IDownloadEntry {
    IAdPreloadCallback.AdDownLoadState getDownloadState();

    String getDownloadURL();

    void setDownloadState(IAdPreloadCallback.AdDownLoadState state);

    void startDownload();
}
