/*
 * Runs on an IO thread from the app's pool: it first calls clearExpired on a new AdMonaDBManager,
 * then checks each publish and hands the ones it keeps to the shared AdMultiDownloadManager as
 * AdDynamicEggDownLoadTask entries of kind "weather". A publish is kept when it has a url whose
 * file name carries an md5 and no file for that md5 is yet in the egg folder.
 */
package com.dradenix.mjad.common.preload;

import android.text.TextUtils;

import com.dradenix.mjad.base.data.AdPublish;
import com.dradenix.mjad.common.db.AdMonaDBManager;
import com.dradenix.mjad.download.AdMultiDownloadManager;
import com.dradenix.mjad.download.interfaces.IAdPreloadCallback;
import com.dradenix.mjad.download.interfaces.IDownloadEntry;
import com.dradenix.mjad.download.task.AdDynamicEggDownLoadTask;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;

import java.io.File;
import java.util.List;

/**
 * Downloads ahead the egg animations the ad server publishes (those still wanted and not yet on
 * disk), after deleting the ones whose time has passed.
 */
public class HandleAdEgg {

    private static final String TAG = "HandleAdEgg";

    public void handleSource(final List<AdPublish> publishes) {
        // A null or empty list returns before scheduling anything, so clearExpired does not run
        // either.
        if (publishes == null || publishes.isEmpty()) {
            return;
        }
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                new AdMonaDBManager().clearExpired();
                long now = System.currentTimeMillis();
                for (AdPublish publish : publishes) {
                    // endTime is compared with currentTimeMillis, so it is in ms; a publish ending
                    // exactly now is still downloaded.
                    if (publish == null || TextUtils.isEmpty(publish.url) || publish.endTime < now) {
                        continue;
                    }
                    // MD5Parser gives an empty map when the url's file name has no 32-hex-digit
                    // run, so md5 is then null.
                    String md5 = new MD5Parser().parse(publish.url).get("md5");
                    // The file checked is PATH_WEATHER_EGG_AD + adId + "/" + md5, e.g. adId 42
                    // gives PATH_WEATHER_EGG_AD + "42/" + the md5. A url without an md5 is
                    // skipped, since there is no name to check.
                    if (md5 == null || new File(AdUtil.PATH_WEATHER_EGG_AD + publish.adId + "/" + md5).exists()) {
                        continue;
                    }
                    // The manager ignores an entry whose url is already queued, so calling
                    // handleSource again does not queue the same egg twice.
                    AdMultiDownloadManager.getInstance().addDownloadEntry(new AdDynamicEggDownLoadTask(publish, "weather"),
                            new IAdPreloadCallback() {
                                @Override
                                public void onDownloadEnd(IDownloadEntry entry, AdDownLoadState state) {
                                    // Only logs the outcome.
                                    MJLogger.d(TAG, entry.getDownloadURL() + " " + state);
                                }
                            });
                }
            }
        }, ThreadType.IO_THREAD, ThreadPriority.NORMAL);
    }
}
