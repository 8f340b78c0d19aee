/*
 * Follows an ad's offered app from download to install. downLoadApp files the ad's conversion
 * event under the download url, reports the start and downloads the apk. On success it records the
 * apk path under the same url, reports the finish and opens the installer. onAppInstalled later
 * matches each waiting download by the package name read from its apk, reports the install and
 * forgets it. A failed download or cleanAppConversionEvent drops both map entries for that url.
 */
package com.dradenix.mjad.base.network;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.dradenix.http.log.MojiAdStatRequest;
import com.dradenix.mjad.gdt.data.AdAppConversionEventData;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.requestcore.DownloadRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads an app an ad offers, hands it to the package installer and reports the download's
 * start and end and the install to the ad's monitors.
 */
public class MojiAdAppDownload {

    private static final String TAG = "MojiAdAppDownload";
    /**
     * A single shared instance, so the download callbacks and onAppInstalled see the same pending
     * maps.
     */
    private static final MojiAdAppDownload INSTANCE = new MojiAdAppDownload();

    /** The conversion events of downloads not yet installed, by download url. */
    private final Map<String, AdAppConversionEventData> mEvents = new ConcurrentHashMap<>();

    /** The apk files of finished downloads not yet installed, by download url. */
    private final Map<String, String> mApkPaths = new ConcurrentHashMap<>();

    public static MojiAdAppDownload getInstance() {
        return INSTANCE;
    }

    public void downLoadApp(final Uri uri, String name, final AdAppConversionEventData event) {
        final String url = uri.toString();
        if (event != null) {
            // A second download of the same url replaces the earlier event.
            mEvents.put(url, event);
            report(event, event.monitors == null ? null : event.monitors.getAdStatDownStartUrl(),
                    event.monitors == null ? null : event.monitors.getAdStatDownStartParams());
        }
        // The apk is named after name, so a later download with the same name overwrites the file.
        final File apk = new File(AdUtil.PATH_SD_DOWNLOAD_FILE + name + ".apk");
        new DownloadRequest(apk, url).download(new DownloadRequest.DownloadCallback() {
            @Override
            public void onSuccess() {
                AdAppConversionEventData data = mEvents.get(url);
                if (data != null) {
                    // A path is kept only when an event exists, so downloads without an event are
                    // never matched at install time.
                    mApkPaths.put(url, apk.getAbsolutePath());
                }
                if (data != null && data.monitors != null) {
                    report(data, data.monitors.getAdStatDownFinishUrl(), data.monitors.getAdStatDownFinishParams());
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                FileTool.processIntentToInstall(install, apk.getAbsolutePath());
                // The activity is started from the application context, not an activity, which
                // requires FLAG_ACTIVITY_NEW_TASK.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no installer can be started, the error is logged; the maps are kept, so a
                // later install of the apk can still be reported.
                try {
                    AppDelegate.getAppContext().startActivity(install);
                } catch (RuntimeException e) {
                    MJLogger.e(TAG, e);
                }
            }

            @Override
            public void onFailed(MJException exception) {
                MJLogger.e(TAG, exception);
                mEvents.remove(url);
                mApkPaths.remove(url);
            }
        });
    }

    /**
     * The user declined the download: its conversion event is dropped.
     */
    public void cleanAppConversionEvent(String url) {
        if (url != null) {
            mEvents.remove(url);
            mApkPaths.remove(url);
        }
    }

    /**
     * An app was installed: the downloads waiting for it report their install.
     */
    public void onAppInstalled(String packageName) {
        // ConcurrentHashMap iteration tolerates the removals made inside this loop.
        for (Map.Entry<String, AdAppConversionEventData> entry : mEvents.entrySet()) {
            String path = mApkPaths.get(entry.getKey());
            // The apk's package is read from the file each time. A deleted or unreadable apk gives
            // null, never matches, and its entry stays.
            if (path == null || !TextUtils.equals(packageName, archivePackage(path))) {
                continue;
            }
            AdAppConversionEventData data = entry.getValue();
            if (data.monitors != null) {
                report(data, data.monitors.getAdStatInstallFinishUrl(), data.monitors.getAdStatInstallFinishParams());
            }
            mEvents.remove(entry.getKey());
            mApkPaths.remove(entry.getKey());
        }
    }

    private static String archivePackage(String path) {
        PackageInfo info = AppDelegate.getAppContext().getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? null : info.packageName;
    }

    private static void report(AdAppConversionEventData event, String url, String params) {
        // A monitor with no url is skipped, so each stage reports only when the ad supplied one.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        JSONObject stat = new JSONObject();
        try {
            stat.put("ad_id", event.adId);
            // A missing params value is sent as an empty string, so the key is always present.
            stat.put("params", params == null ? "" : params);
        } catch (JSONException e) {
            MJLogger.e(TAG, e);
            return;
        }
        new MojiAdStatRequest(url, stat).execute(null);
    }
}
