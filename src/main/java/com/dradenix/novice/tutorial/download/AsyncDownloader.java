/*
 * Downloads an APK named in a DownloaderConfig into the shared download directory through
 * MJDownLoadManager, then renames it and starts the install screen. One process-wide instance must
 * receive its config through init before download is called; init also builds the listener that
 * sends failure, cancel and completion into handleDownloadResult. download checks storage, the URL
 * and connectivity, fires a click request and event, prepares a temporary ".xxx" file, stores a
 * slash-joined key in UserGuidePrefence and starts the transfer. Success renames the temporary
 * file and launches install; failure or cancel clears the stored key.
 */
package com.dradenix.novice.tutorial.download;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Environment;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.download.MJDownloadStatusListener;
import com.dradenix.http.appmoji001.StasticTutorialAppDownloadRequest;
import com.dradenix.http.appmoji001.StasticTutorialAppDownloadedRequest;
import com.dradenix.novice.data.CommonData;
import com.dradenix.novice.preference.UserGuidePrefence;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.IOException;

public class AsyncDownloader {
    /**
     * Null until init runs; download reads its fields without a null check, so init must come
     * first.
     */
    private DownloaderConfig config;
    private UserGuidePrefence userGuidePrefence = new UserGuidePrefence();
    private MJDownloadStatusListener statusListener;
    private String TAG = "AsyncDownloader";
    /**
     * Written by download and read again in handleDownloadResult to rebuild the temporary and
     * final file names, so the callback uses whichever name the latest download set.
     */
    private String apkFileName;

    /**
     * Holder idiom: the instance is created on first getInstance, and JVM class initialisation
     * ensures it is created once.
     */
    public static class AsyncDownloaderHolder {
        public static final AsyncDownloader asyncDownloader = new AsyncDownloader();
    }

    public static AsyncDownloader getInstance() {
        return AsyncDownloaderHolder.asyncDownloader;
    }

    private AsyncDownloader() {

    }

    /**
     * Each call replaces the config and the listener; requests already started keep the listener
     * they were given. Returns the singleton so init(config).download() can be chained.
     */
    public AsyncDownloader init(DownloaderConfig config) {
        this.config = config;
        // Progress and generic events are ignored; only the three terminal callbacks act.
        statusListener = new MJDownloadStatusListener() {
            @Override
            public void onDownloadEvent(String event) {

            }

            @Override
            public void onProgress(MJDownloadRequest request, long downloaded_size, long apkSize, int percent) {

            }

            @Override
            public void onDownloadFailed(MJDownloadRequest request, int errCode, String errMsg) {
                handleDownloadResult(false);
            }

            @Override
            public void onDownloadCancel(MJDownloadRequest request) {
                handleDownloadResult(false);
            }

            @Override
            public void onDownloadComplete(MJDownloadRequest request) {
                handleDownloadResult(true);
            }
        };

        return AsyncDownloaderHolder.asyncDownloader;
    }

    @SuppressLint("NewApi")
    public void download() {
        // 先判断当前手机SD卡是否存在和是否可写
        String sdCardStatus = Environment.getExternalStorageState();
        // Every early return in this method is silent: no callback fires and the preference key is
        // left untouched.
        if (!sdCardStatus.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        if (Utils.isEmptyWithCheckNull(config.linkUrl)) {
            return;
        }
        // The check is on the whole string, so a URL such as ".../app.apk?v=2" is rejected.
        if (!config.linkUrl.endsWith(".apk")) {
            return;
        }
        // Plain concatenation with no separator, e.g. pkgName "com.a" and appId "12" give
        // "com.a12.bind.apk".
        apkFileName = config.pkgName + config.appId + ".bind.apk";
        if (!DeviceTool.isConnected()) {
            return;
        }
        // The click request and event fire before the directory and file are prepared, so they are
        // sent even if file creation later fails.
        StasticTutorialAppDownloadRequest tutorialAppDownloadRequest = new StasticTutorialAppDownloadRequest(config.appId, config.channelId, MJAreaManager.getCurrentAreaRealIdLocationFirst());
        tutorialAppDownloadRequest.execute(null);
        com.dradenix.statistics.EventManager.getInstance().notifEvent(
                com.dradenix.statistics.EVENT_TAG.APPSTORE_BIND_CLICK, config.appId);

        File downloadFile = new File(CommonData.PATH_SD_DOWNLOAD_FILE);
        if (!downloadFile.exists()) {
            // A mkdirs failure is only logged; the download still goes ahead.
            if (!downloadFile.mkdirs()) {
                MJLogger.w(TAG, "File mkdirs failed" + downloadFile.getAbsolutePath());
            }
        }

        // The ".xxx" suffix marks the file as incomplete, e.g. "com.a12.bind.apk.xxx";
        // handleDownloadResult strips it on success.
        File apkFile = new File(CommonData.PATH_SD_DOWNLOAD_FILE, apkFileName + ".xxx");
        if (!apkFile.exists()) {
            try {
                if (!apkFile.createNewFile()) {
                    MJLogger.w(TAG, "File create failed");
                }
            } catch (IOException e) {
                MJLogger.e(TAG, e);
            }
        }

        MJDownloadRequest request = new MJDownloadRequest(config.linkUrl, apkFile.getAbsolutePath(), true, config.name, config.iconUrl);
        request.addListener(statusListener);

        // Example key: "com.a/12/Name/com.a12.bind.apk/5/3" for versionCode 5 and channelId 3.
        String downloadKey = buildDownloadKey(config.pkgName, config.appId, config.name, apkFileName, String.valueOf(config.versionCode), String.valueOf(config.channelId));
        // Saved before the transfer starts; a failed or cancelled download resets it to an empty
        // string.
        userGuidePrefence.setDownloadTutorialApp(downloadKey);
        MJDownLoadManager.getInstance().startDownload(request);
    }

    private String buildDownloadKey(String pkgName, String appId, String name, String apkName, String versionCode, String channelId) {
        String stringBuilder = pkgName + "/" + appId + "/" + name
                + "/" + apkName + "/" + versionCode + "/"
                + channelId;
        return stringBuilder;
    }

    private void handleDownloadResult(boolean isSuccess) {
        if (isSuccess) {
            File fromFile = new File(CommonData.PATH_SD_DOWNLOAD_FILE, apkFileName + ".xxx");
            String downloadKey = apkFileName;
            // apkFileName is null only if download never reached the name assignment; the rename
            // is then skipped but install is still attempted.
            if (downloadKey != null) {
                File toFile = new File(CommonData.PATH_SD_DOWNLOAD_FILE, downloadKey);

                boolean renameSuccess = fromFile.renameTo(toFile);
                // Returning here skips the install, the downloaded request and the event, and
                // leaves the stored key in place.
                if (!renameSuccess) {
                    MJLogger.w(TAG, "File rename failed");
                    return;
                }
                if (!fromFile.delete()) {
                    MJLogger.w(TAG, "File delete failed");
                }
            }

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is required because the activity is started from the application
                // context, not from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                FileTool.processIntentToInstall(intent, apkFileName);
                AppDelegate.getAppContext().startActivity(intent);
            } catch (Exception e) {
                MJLogger.e(TAG, "", e);
            }
            StasticTutorialAppDownloadedRequest downLoadedRequest = new StasticTutorialAppDownloadedRequest(config.appId, config.channelId,
                    MJAreaManager.getCurrentAreaRealIdLocationFirst());
            downLoadedRequest.execute(null);

            com.dradenix.statistics.EventManager.getInstance().notifEvent(
                    com.dradenix.statistics.EVENT_TAG.APPSTORE_BIND_DOWNLOADED, config.appId);
        } else {
            userGuidePrefence.setDownloadTutorialApp("");
        }
    }
}
