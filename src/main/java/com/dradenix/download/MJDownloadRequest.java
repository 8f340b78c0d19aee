package com.dradenix.download;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A file to download: from url into filePath, with a progress notification titled title when
 * showNotify is set.
 */
public class MJDownloadRequest {
    public final String url;
    public final String filePath;
    public final boolean showNotify;
    public final String title;
    public final String iconUrl;
    final List<MJDownloadStatusListener> listeners = new CopyOnWriteArrayList<>();

    public MJDownloadRequest(String url, String filePath, boolean showNotify, String title, String iconUrl) {
        this.url = url;
        this.filePath = filePath;
        this.showNotify = showNotify;
        this.title = title;
        this.iconUrl = iconUrl;
    }

    public void addListener(MJDownloadStatusListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }
}
