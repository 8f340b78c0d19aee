package com.dradenix.mjad.download.interfaces;

/**
 * Hears a material download (egg zip, hold picture) end.
 */
public interface IAdPreloadCallback {

    enum AdDownLoadState {
        WAIT,
        LOADING,
        SUCCESS,
        ONFAILED
    }

    void onDownloadEnd(IDownloadEntry entry, AdDownLoadState state);
}
