/*
 * Flattens splash ads into one SQLite table and rebuilds them. toValues spreads the nested image,
 * logo, download monitors and mini program into their own columns and stores the skip chain, shake
 * pictures and locations as Gson JSON; fromCursor reverses this. Every database call opens a fresh
 * SplashDbHelper under the static sLock and closes it in finally, so calls from any instance or
 * thread run one at a time. getData filters the stored rows and rotates among them using the show
 * records in MojiAdPreference. Database errors are logged, not thrown.
 */
package com.dradenix.mjad.splash.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dradenix.mjad.base.adskip.LinkNode;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.AdSkipParams;
import com.dradenix.mjad.base.data.WeChatMiniProgram;
import com.dradenix.mjad.enumdata.MojiAdMonitorType;
import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.MojiAdSdkType;
import com.dradenix.mjad.enumdata.MojiAdShowType;
import com.dradenix.mjad.gdt.data.DownloadMonitors;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.splash.data.AdSplash;
import com.dradenix.mjad.splash.data.AdSplashShakeInfo;
import com.dradenix.mjad.splash.data.LocationInfo;
import com.dradenix.tool.log.MJLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The splashes of the last ad answer, kept in mjsplashad.db (SplashDbHelper) so a splash can show
 * from the cache before the ad server answers.
 */
public class SplashDbManager {

    private static final String TAG = "SplashDbManager";
    /**
     * Static, so all instances share one lock and their database calls never overlap.
     */
    private static final Object sLock = new Object();
    /**
     * One Gson per instance, used for all JSON columns in both directions.
     */
    private final Gson mGson = new Gson();

    /**
     * Saves the splashes, replacing rows of the same id.
     */
    public void saveData(List<AdSplash> splashes) {
        // Null or empty input returns before the database is opened.
        if (splashes == null || splashes.isEmpty()) {
            return;
        }
        synchronized (sLock) {
            SplashDbHelper helper = new SplashDbHelper();
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                // All rows go in one transaction: an exception in the loop skips
                // setTransactionSuccessful, so endTransaction rolls the whole batch back.
                db.beginTransaction();
                try {
                    for (AdSplash splash : splashes) {
                        // Null entries in the list are skipped rather than stored.
                        if (splash != null) {
                            db.insertWithOnConflict(SplashDbHelper.TABLE_NAME, null, toValues(splash), SQLiteDatabase.CONFLICT_REPLACE);
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } catch (RuntimeException e) {
                // Errors, including a failed open, are logged and dropped; the caller cannot tell
                // that the save failed.
                MJLogger.e(TAG, e);
            } finally {
                helper.close();
            }
        }
    }

    /**
     * Returns every stored splash in ascending id order, rebuilt by fromCursor. On an error the
     * rows read so far are returned, so the list may be partial or empty but is never null.
     */
    public List<AdSplash> getDatas() {
        List<AdSplash> splashes = new ArrayList<>();
        synchronized (sLock) {
            SplashDbHelper helper = new SplashDbHelper();
            // try-with-resources closes the cursor before the finally block closes the helper.
            try (Cursor cursor = helper.getReadableDatabase().query(SplashDbHelper.TABLE_NAME, null, null, null, null, null, SplashDbHelper.ID)) {
                while (cursor.moveToNext()) {
                    splashes.add(fromCursor(cursor));
                }
            } catch (RuntimeException e) {
                MJLogger.e(TAG, e);
            } finally {
                helper.close();
            }
        }
        return splashes;
    }

    /**
     * The cached splash to show now: of its own (type 1), in its time, with its material on disk;
     * one not yet shown today first, else the one after the last shown. Null when there is none.
     */
    public AdSplash getData() {
        // One timestamp is used for the whole filter, so every row is judged against the same
        // moment.
        long now = System.currentTimeMillis();
        List<AdSplash> ready = new ArrayList<>();
        for (AdSplash splash : getDatas()) {
            // Both ends of the time window are inclusive, and rows of any type other than 1 are
            // never picked here.
            if (splash.type == 1 && splash.startTime <= now && now <= splash.endTime && hasFile(splash)) {
                ready.add(splash);
            }
        }
        if (ready.isEmpty()) {
            return null;
        }
        MojiAdPreference preference = new MojiAdPreference();
        List<Long> shownToday = preference.getTodaySplashAdIds();
        // ready keeps the ascending id order of getDatas, so the lowest id not yet shown today
        // wins.
        for (AdSplash splash : ready) {
            if (!shownToday.contains(splash.id)) {
                return splash;
            }
        }
        long lastId = preference.getSplashAdShowLastId();
        // When every ready splash was shown today, this rotates to the one after the last shown
        // and wraps round. With ready ids 5, 8, 12 and a last id of 8 the result is 12; with a
        // last id of 12, index (2+1)%3 = 0 gives 5.
        for (int i = 0; i < ready.size(); i++) {
            if (ready.get(i).id == lastId) {
                return ready.get((i + 1) % ready.size());
            }
        }
        // The last shown id is no longer among the ready rows (for example, it expired or was
        // deleted), so rotation restarts at the lowest id.
        return ready.get(0);
    }

    /**
     * Removes only the row; material files are left on disk.
     */
    public void deleteData(long id) {
        synchronized (sLock) {
            SplashDbHelper helper = new SplashDbHelper();
            try {
                helper.getWritableDatabase().delete(SplashDbHelper.TABLE_NAME, SplashDbHelper.ID + "=?", new String[]{String.valueOf(id)});
            } catch (RuntimeException e) {
                MJLogger.e(TAG, e);
            } finally {
                helper.close();
            }
        }
    }

    /**
     * Deletes the material files of the splash with this id.
     */
    public void checkAndDeleteLocalFile(long id) {
        // Finds the splash through the stored rows, so this must run before deleteData removes
        // that row, or nothing is deleted.
        for (AdSplash splash : getDatas()) {
            if (splash.id != id) {
                continue;
            }
            if (!TextUtils.isEmpty(splash.filePath)) {
                // The result of File.delete is ignored; a missing file is not an error.
                new File(splash.filePath).delete();
            }
            if (splash.adSplashShakeInfoList != null) {
                for (AdSplashShakeInfo info : splash.adSplashShakeInfoList) {
                    // Shake splashes keep one file per picture, and each is removed in turn; null
                    // entries and empty paths are skipped.
                    if (info != null && !TextUtils.isEmpty(info.getLocalFilePath())) {
                        new File(info.getLocalFilePath()).delete();
                    }
                }
            }
        }
    }

    /**
     * A shake splash (splashShowType 6) is checked by checkLocalFileValid on the splash; any other
     * needs a non-empty filePath that exists.
     */
    private static boolean hasFile(AdSplash splash) {
        if (splash.splashShowType == 6) {
            return splash.checkLocalFileValid();
        }
        return !TextUtils.isEmpty(splash.filePath) && new File(splash.filePath).exists();
    }

    /**
     * Columns of a nested object that is null are left out. With CONFLICT_REPLACE the old row is
     * removed first, so those columns take their defaults rather than keeping old values.
     */
    private ContentValues toValues(AdSplash s) {
        ContentValues v = new ContentValues();
        v.put(SplashDbHelper.ID, s.id);
        v.put(SplashDbHelper.SHOW_TIME, s.showTime);
        // clickArea is stored as text and read back through parseInt, which yields 0 for null or
        // non-numeric text.
        v.put(SplashDbHelper.CLICK_AREA, String.valueOf(s.clickArea));
        if (s.imageInfo != null) {
            v.put(SplashDbHelper.IMAGE_URL, s.imageInfo.imageUrl);
            v.put(SplashDbHelper.IMAGE_ID, s.imageInfo.imageId);
            v.put(SplashDbHelper.WIDTH, s.imageInfo.width);
            v.put(SplashDbHelper.HEIGHT, s.imageInfo.height);
        }
        v.put(SplashDbHelper.ADD_COORDINATE, s.addCoordinate);
        v.put(SplashDbHelper.START_TIME, s.startTime);
        v.put(SplashDbHelper.END_TIME, s.endTime);
        v.put(SplashDbHelper.TYPE, s.type);
        // Enums are stored by mId, with null written as 0.
        v.put(SplashDbHelper.SHOW_TYPE, s.showType == null ? 0 : s.showType.mId);
        v.put(SplashDbHelper.CLICK_URL, s.clickUrl);
        v.put(SplashDbHelper.FILE_PATH, s.filePath);
        v.put(SplashDbHelper.CLOSE_STATICS_URL, s.closeStaticsUrl);
        v.put(SplashDbHelper.SHOW_STATICS_URL, s.showStaticsUrl);
        v.put(SplashDbHelper.CLICK_STATICS_URL, s.clickStaticsUrl);
        v.put(SplashDbHelper.AD_CLICK_PARAMS, s.adClickParams);
        v.put(SplashDbHelper.AD_SHOW_PARAMS, s.adShowParams);
        v.put(SplashDbHelper.MD5, s.md5);
        v.put(SplashDbHelper.SPLASH_SHOW_TYPE, s.splashShowType);
        v.put(SplashDbHelper.PAGE_TYPE, s.pageType);
        v.put(SplashDbHelper.APP_STAR, s.appStar);
        v.put(SplashDbHelper.DESC, s.desc);
        v.put(SplashDbHelper.IS_SHOW_AD_SIGN, s.isShowAdSign ? 1 : 0);
        // A null open type written as 0 comes back as null, since fromCursor maps 0 to null before
        // calling getTypeById.
        v.put(SplashDbHelper.OPEN_TYPE, s.openType == null ? 0 : s.openType.mId);
        v.put(SplashDbHelper.SDK_TYPE, s.sdkType == null ? 0 : s.sdkType.mId);
        v.put(SplashDbHelper.SESSION_ID, s.sessionId);
        v.put(SplashDbHelper.LOCATION_RULE_TYPE, s.locationRuleType);
        v.put(SplashDbHelper.SHOW_ALERT, s.showAlert);
        v.put(SplashDbHelper.ADVERTISER, s.advertiser);
        v.put(SplashDbHelper.CONVERSION_URL, s.conversionUrl);
        // The skip chain is stored as a JSON list. A null chain becomes an empty list, which
        // fromCursor reads back as no chain.
        v.put(SplashDbHelper.SKIP_MODE, mGson.toJson(toList(s.paramsLinkNode)));
        v.put(SplashDbHelper.SKIP_LIST_SHOW_MONITORING, s.skipListShowMonitoring);
        // fromCursor rebuilds these monitors only when the down-start url is non-empty, so
        // monitors without it are not restored.
        if (s.downloadMonitors != null) {
            DownloadMonitors m = s.downloadMonitors;
            v.put(SplashDbHelper.AD_STAT_ACTIVE_PARAMS, m.getAdStatActiveParams());
            v.put(SplashDbHelper.AD_STAT_ACTIVE_URL, m.getAdStatActiveUrl());
            v.put(SplashDbHelper.AD_STAT_OPEN_PARAMS, m.getAdStatOpenParams());
            v.put(SplashDbHelper.AD_STAT_OPEN_URL, m.getAdStatOpenUrl());
            v.put(SplashDbHelper.AD_STAT_DOWN_START_URL, m.getAdStatDownStartUrl());
            v.put(SplashDbHelper.AD_STAT_DOWN_FINISH_URL, m.getAdStatDownFinishUrl());
            v.put(SplashDbHelper.AD_STAT_INSTALL_FINISH_URL, m.getAdStatInstallFinishUrl());
            v.put(SplashDbHelper.AD_STAT_DOWN_START_PARAMS, m.getAdStatDownStartParams());
            v.put(SplashDbHelper.AD_STAT_DOWN_FINISH_PARAMS, m.getAdStatDownFinishParams());
            v.put(SplashDbHelper.AD_STAT_INSTALL_FINISH_PARAMS, m.getAdStatInstallFinishParams());
        }
        // A null list is written as the JSON text null, which Gson reads back as null.
        v.put(SplashDbHelper.AD_SPLASH_SHAKE_INFO, mGson.toJson(s.adSplashShakeInfoList));
        // The mini program is restored only when its user name is non-empty.
        if (s.weChatMiniProgram != null) {
            v.put(SplashDbHelper.MINI_PROGRAM_USERNAME, s.weChatMiniProgram.miniProgramUserName);
            v.put(SplashDbHelper.MINI_PROGRAM_PATH, s.weChatMiniProgram.miniProgramPath);
            v.put(SplashDbHelper.MINI_PROGRAM_TYPE, s.weChatMiniProgram.miniProgramType);
        }
        if (s.logo != null) {
            v.put(SplashDbHelper.LOGO_URL, s.logo.imageUrl);
            v.put(SplashDbHelper.LOGO_IMAGE_ID, s.logo.imageId);
            v.put(SplashDbHelper.LOGO_WIDTH, s.logo.width);
            v.put(SplashDbHelper.LOGO_HEIGHT, s.logo.height);
        }
        v.put(SplashDbHelper.IS_SHOW_LOGO, s.isShowLogo);
        // Only CLIENT is stored as 1; every other value, null included, is read back as SERVER.
        v.put(SplashDbHelper.MONITOR_SEND_TYPE, s.monitorSendType == MojiAdMonitorType.CLIENT ? 1 : 0);
        v.put(SplashDbHelper.LOCATION_INFOS, mGson.toJson(s.locationInfos));
        return v;
    }

    /**
     * Position and position stat are not stored, so every row comes back with POS_SPLASH and
     * AD_SELF_PRIORITY. A missing column makes getColumnIndexOrThrow throw
     * IllegalArgumentException, which getDatas catches and logs.
     */
    private AdSplash fromCursor(Cursor c) {
        AdSplash s = new AdSplash();
        s.position = MojiAdPosition.POS_SPLASH;
        s.adPositionStat = MojiAdPositionStat.AD_SELF_PRIORITY;
        s.id = c.getLong(c.getColumnIndexOrThrow(SplashDbHelper.ID));
        s.showTime = getInt(c, SplashDbHelper.SHOW_TIME);
        s.clickArea = parseInt(getString(c, SplashDbHelper.CLICK_AREA));
        s.imageInfo = image(c, SplashDbHelper.IMAGE_URL, SplashDbHelper.IMAGE_ID, SplashDbHelper.WIDTH, SplashDbHelper.HEIGHT);
        s.addCoordinate = getInt(c, SplashDbHelper.ADD_COORDINATE);
        s.startTime = c.getLong(c.getColumnIndexOrThrow(SplashDbHelper.START_TIME));
        s.endTime = c.getLong(c.getColumnIndexOrThrow(SplashDbHelper.END_TIME));
        s.type = getInt(c, SplashDbHelper.TYPE);
        s.showType = MojiAdShowType.getTypeById(getInt(c, SplashDbHelper.SHOW_TYPE));
        s.clickUrl = getString(c, SplashDbHelper.CLICK_URL);
        s.filePath = getString(c, SplashDbHelper.FILE_PATH);
        s.closeStaticsUrl = getString(c, SplashDbHelper.CLOSE_STATICS_URL);
        s.showStaticsUrl = getString(c, SplashDbHelper.SHOW_STATICS_URL);
        s.clickStaticsUrl = getString(c, SplashDbHelper.CLICK_STATICS_URL);
        s.adClickParams = getString(c, SplashDbHelper.AD_CLICK_PARAMS);
        s.adShowParams = getString(c, SplashDbHelper.AD_SHOW_PARAMS);
        s.md5 = getString(c, SplashDbHelper.MD5);
        s.splashShowType = getInt(c, SplashDbHelper.SPLASH_SHOW_TYPE);
        s.pageType = getInt(c, SplashDbHelper.PAGE_TYPE);
        s.appStar = getInt(c, SplashDbHelper.APP_STAR);
        s.desc = getString(c, SplashDbHelper.DESC);
        // title is not stored; it is filled from desc.
        s.title = s.desc;
        s.isShowAdSign = getInt(c, SplashDbHelper.IS_SHOW_AD_SIGN) == 1;
        int openType = getInt(c, SplashDbHelper.OPEN_TYPE);
        s.openType = openType == 0 ? null : MojiAdOpenType.getTypeById(openType);
        s.sdkType = MojiAdSdkType.getTypeById(getInt(c, SplashDbHelper.SDK_TYPE));
        s.sessionId = getString(c, SplashDbHelper.SESSION_ID);
        s.locationRuleType = getInt(c, SplashDbHelper.LOCATION_RULE_TYPE);
        s.showAlert = getInt(c, SplashDbHelper.SHOW_ALERT);
        s.advertiser = getString(c, SplashDbHelper.ADVERTISER);
        s.conversionUrl = getString(c, SplashDbHelper.CONVERSION_URL);
        // The stored list is relinked: the first entry becomes the head and each later one is
        // passed to addNode on it. An empty or unreadable list leaves paramsLinkNode null.
        List<AdSkipParams> skips = fromJson(getString(c, SplashDbHelper.SKIP_MODE), new TypeToken<List<AdSkipParams>>() {
        });
        if (skips != null) {
            for (AdSkipParams params : skips) {
                if (s.paramsLinkNode == null) {
                    s.paramsLinkNode = new LinkNode<>(params);
                } else {
                    s.paramsLinkNode.addNode(new LinkNode<>(params));
                }
            }
        }
        s.skipListShowMonitoring = getString(c, SplashDbHelper.SKIP_LIST_SHOW_MONITORING);
        if (!TextUtils.isEmpty(getString(c, SplashDbHelper.AD_STAT_DOWN_START_URL))) {
            DownloadMonitors m = new DownloadMonitors();
            m.setAdStatActiveParams(getString(c, SplashDbHelper.AD_STAT_ACTIVE_PARAMS));
            m.setAdStatActiveUrl(getString(c, SplashDbHelper.AD_STAT_ACTIVE_URL));
            m.setAdStatOpenParams(getString(c, SplashDbHelper.AD_STAT_OPEN_PARAMS));
            m.setAdStatOpenUrl(getString(c, SplashDbHelper.AD_STAT_OPEN_URL));
            m.setAdStatDownStartUrl(getString(c, SplashDbHelper.AD_STAT_DOWN_START_URL));
            m.setAdStatDownFinishUrl(getString(c, SplashDbHelper.AD_STAT_DOWN_FINISH_URL));
            m.setAdStatInstallFinishUrl(getString(c, SplashDbHelper.AD_STAT_INSTALL_FINISH_URL));
            m.setAdStatDownStartParams(getString(c, SplashDbHelper.AD_STAT_DOWN_START_PARAMS));
            m.setAdStatDownFinishParams(getString(c, SplashDbHelper.AD_STAT_DOWN_FINISH_PARAMS));
            m.setAdStatInstallFinishParams(getString(c, SplashDbHelper.AD_STAT_INSTALL_FINISH_PARAMS));
            s.downloadMonitors = m;
        }
        s.adSplashShakeInfoList = fromJson(getString(c, SplashDbHelper.AD_SPLASH_SHAKE_INFO), new TypeToken<List<AdSplashShakeInfo>>() {
        });
        if (!TextUtils.isEmpty(getString(c, SplashDbHelper.MINI_PROGRAM_USERNAME))) {
            s.weChatMiniProgram = new WeChatMiniProgram();
            s.weChatMiniProgram.miniProgramUserName = getString(c, SplashDbHelper.MINI_PROGRAM_USERNAME);
            s.weChatMiniProgram.miniProgramPath = getString(c, SplashDbHelper.MINI_PROGRAM_PATH);
            s.weChatMiniProgram.miniProgramType = getInt(c, SplashDbHelper.MINI_PROGRAM_TYPE);
        }
        s.logo = image(c, SplashDbHelper.LOGO_URL, SplashDbHelper.LOGO_IMAGE_ID, SplashDbHelper.LOGO_WIDTH, SplashDbHelper.LOGO_HEIGHT);
        s.isShowLogo = getInt(c, SplashDbHelper.IS_SHOW_LOGO);
        s.monitorSendType = getInt(c, SplashDbHelper.MONITOR_SEND_TYPE) == 1 ? MojiAdMonitorType.CLIENT : MojiAdMonitorType.SERVER;
        s.locationInfos = fromJson(getString(c, SplashDbHelper.LOCATION_INFOS), new TypeToken<List<LocationInfo>>() {
        });
        return s;
    }

    /**
     * Walks next from the given node and collects the data of each node; a null node gives an
     * empty list.
     */
    private static List<AdSkipParams> toList(LinkNode<AdSkipParams> node) {
        List<AdSkipParams> list = new ArrayList<>();
        for (; node != null; node = node.next) {
            list.add(node.data);
        }
        return list;
    }

    /**
     * Empty text gives null without calling Gson. Malformed JSON is logged and also gives null, so
     * one bad column does not fail the whole row.
     */
    private <T> T fromJson(String json, TypeToken<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return mGson.fromJson(json, type.getType());
        } catch (RuntimeException e) {
            MJLogger.e(TAG, e);
            return null;
        }
    }

    /**
     * Returns null when the url column is empty, so image and logo are restored only when they had
     * a url; the id is read as a long.
     */
    private static AdImageInfo image(Cursor c, String url, String id, String width, String height) {
        if (TextUtils.isEmpty(getString(c, url))) {
            return null;
        }
        AdImageInfo info = new AdImageInfo();
        info.imageUrl = getString(c, url);
        info.imageId = c.getLong(c.getColumnIndexOrThrow(id));
        info.width = getInt(c, width);
        info.height = getInt(c, height);
        return info;
    }

    private static String getString(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private static int getInt(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column));
    }

    /**
     * "30" gives 30, while null or "abc" gives 0 instead of throwing.
     */
    private static int parseInt(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
