package com.dradenix.mjad.cache.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.preload.MD5Parser;
import com.dradenix.mjad.download.AdMultiDownloadManager;
import com.dradenix.mjad.download.interfaces.IAdPreloadCallback;
import com.dradenix.mjad.download.interfaces.IDownloadEntry;
import com.dradenix.mjad.download.task.AdHoldPicDownloadTask;
import com.dradenix.mjad.util.AdDispatcher;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.google.gson.Gson;

import java.io.File;
import java.util.Map;

/**
 * The hold ads of a city's positions: an ad the ad server hands along to show when the
 * position's own ad cannot (no network, a failed show). Its picture is downloaded ahead; a hold ad
 * counts only once its picture is on disk and while its time lasts.
 */
public class LocalAdHolder {

    private static final String PREFERENCE = "mj_ad_holder";
    private final int mCityId;

    public LocalAdHolder(AreaInfo area) {
        mCityId = area == null ? -1 : area.cityId;
    }

    private static SharedPreferences preferences() {
        return AppDelegate.getAppContext().getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
    }

    private static String key(int cityId, Object position) {
        return cityId + ":" + position;
    }

    public AdCommon getLocalAdHolder(AdCommonInterface.AdPosition position) {
        String json = preferences().getString(key(mCityId, position.name()), null);
        if (json == null) {
            return null;
        }
        AdCommon holder;
        try {
            holder = new Gson().fromJson(json, AdCommon.class);
        } catch (RuntimeException e) {
            MJLogger.e("LocalAdHolder", e);
            return null;
        }
        if (holder == null || (holder.endTime > 0 && holder.endTime < System.currentTimeMillis())
                || TextUtils.isEmpty(holder.videoFilePath) || !new File(holder.videoFilePath).exists()) {
            return null;
        }
        return holder;
    }

    /**
     * Keeps the hold ad of a position of the city and downloads its picture when it is not on
     * disk yet.
     */
    public static void saveHolder(final int cityId, final AdCommon holder) {
        String url = AdDispatcher.getHolderImgUrlByAdCommon(holder);
        Map<String, String> md5 = new MD5Parser().parse(url);
        if (md5.containsKey("filename")) {
            File file = new File(AdUtil.PATH_CACHE_HOLDER_AD + holder.position + "/" + md5.get("filename"));
            if (file.exists()) {
                holder.videoFilePath = file.getPath();
            }
        }
        save(cityId, holder);
        if (holder.videoFilePath == null && url != null) {
            AdMultiDownloadManager.getInstance().addDownloadEntry(new AdHoldPicDownloadTask(holder), new IAdPreloadCallback() {
                @Override
                public void onDownloadEnd(IDownloadEntry entry, AdDownLoadState state) {
                    if (state == AdDownLoadState.SUCCESS) {
                        save(cityId, holder);
                    }
                }
            });
        }
    }

    private static void save(int cityId, AdCommon holder) {
        preferences().edit().putString(key(cityId, holder.position), new Gson().toJson(holder)).apply();
    }
}
