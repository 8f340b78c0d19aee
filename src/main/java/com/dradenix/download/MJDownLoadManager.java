/*
 * Starts downloads through DownloadRequest and keeps the urls in progress in a shared set, so a
 * second start for the same url is dropped until finish removes it. Progress and the end result go
 * to each listener of the request through a main-thread handler. When showNotify is set, a
 * notification keyed by the url's hash shows the percent and is cancelled at the end.
 */
package com.dradenix.download;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.dradenix.base.notify.MJNotificationChannel;
import com.dradenix.notify.NotifyUtil;
import com.dradenix.requestcore.DownloadRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.AppDelegate;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Runs downloads, one at a time per url, telling their listeners on the main thread and showing
 * the progress in a notification when the request asks for it.
 */
public class MJDownLoadManager {
    private static final MJDownLoadManager INSTANCE = new MJDownLoadManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each access locks the set itself, so starts and finishes on different threads see one
     * consistent set.
     */
    private final Set<String> running = new HashSet<>();

    public static MJDownLoadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing while the same url is still downloading.
     */
    public void startDownload(final MJDownloadRequest request) {
        synchronized (running) {
            // add returns false when the url is already there, which ends the call before any
            // notification or request is made.
            if (!running.add(request.url)) {
                return;
            }
        }
        final Context context = AppDelegate.getAppContext();
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final int notifyId = request.url.hashCode();
        final NotificationCompat.Builder notify = new NotificationCompat.Builder(context, MJNotificationChannel.MJ_DOWNLOAD_MANAGER.getChannelId())
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(request.title)
                .setOngoing(true)
                .setProgress(100, 0, false);
        if (request.showNotify) {
            NotifyUtil.createChannel(context, MJNotificationChannel.MJ_DOWNLOAD_MANAGER);
            manager.notify(notifyId, notify.build());
        }
        new DownloadRequest(new File(request.filePath), request.url, (read, total, done) -> {
            // Percent of bytes read: 512 of 2048 gives 25. An unknown total (0 or less) gives 0
            // and makes the notification bar indeterminate.
            final int percent = total > 0 ? (int) (read * 100 / total) : 0;
            // The final update is skipped for the notification, which finish cancels, but
            // listeners still receive it.
            if (request.showNotify && !done) {
                manager.notify(notifyId, notify.setProgress(100, percent, total <= 0).build());
            }
            mainHandler.post(() -> {
                for (MJDownloadStatusListener listener : request.listeners) {
                    listener.onProgress(request, read, total, percent);
                }
            });
        }).download(new DownloadRequest.DownloadCallback() {
            @Override
            public void onSuccess() {
                finish(request, manager, notifyId, null);
            }

            @Override
            public void onFailed(MJException exception) {
                finish(request, manager, notifyId, exception);
            }
        });
    }

    private void finish(final MJDownloadRequest request, NotificationManager manager, int notifyId, final MJException failure) {
        // The url is freed before listeners are posted, so a listener may start the same url again
        // from its completion callback.
        synchronized (running) {
            running.remove(request.url);
        }
        if (request.showNotify) {
            manager.cancel(notifyId);
        }
        mainHandler.post(() -> {
            for (MJDownloadStatusListener listener : request.listeners) {
                if (failure == null) {
                    listener.onDownloadComplete(request);
                } else {
                    listener.onDownloadFailed(request, failure.getCode(), String.valueOf(failure.getMessage()));
                }
            }
        });
    }
}
