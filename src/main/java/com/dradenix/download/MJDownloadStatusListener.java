package com.dradenix.download;

/**
 * Hears how a download goes; called on the main thread.
 */
public interface MJDownloadStatusListener {

    void onDownloadEvent(String event);

    void onProgress(MJDownloadRequest request, long downloadedSize, long totalSize, int percent);

    void onDownloadFailed(MJDownloadRequest request, int errCode, String errMsg);

    void onDownloadCancel(MJDownloadRequest request);

    void onDownloadComplete(MJDownloadRequest request);
}
