/*
 * Stores the user's city list in SQLite and remembers in shared preferences which city is current.
 * Every read goes through query, which rebuilds AreaInfo objects ordered by city_index, then _id.
 * Writes go through values and identity, which key a located city by is_location alone and any
 * other city by its city_id. The current city falls back to the first listed one when the saved
 * key matches none. Writers are synchronized on the class, and db rebuilds its helper when the
 * application context changes.
 */
package com.dradenix.areamanagement;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradenix.areamanagement.db.AreaDatabaseOpenHelper;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.push.info.PushInfoSynchronous;
import com.dradenix.tool.AppDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's cities, kept in AreaDatabaseOpenHelper's table_city in list order (city_index), at
 * most one of them the located city; and the current city, kept as its cache key in the
 * area_info preferences.
 */
public class MJAreaManager {

    public static final int MAX_AREA_NUM = 9;

    private static final String TABLE = "table_city";
    private static final String KEY_CURRENT = "current_area";

    private static AreaDatabaseOpenHelper sHelper;
    private static Context sHelperContext;

    public static List<AreaInfo> getAllAreas() {
        return query(null, null);
    }

    public static AreaInfo getCurrentArea() {
        List<AreaInfo> areas = getAllAreas();
        // With nothing saved, the default Integer.MIN_VALUE is compared like any other cache key.
        int key = prefer().getInt(KEY_CURRENT, Integer.MIN_VALUE);
        for (AreaInfo area : areas) {
            if (area.getCacheKey() == key) {
                return area;
            }
        }
        // When no key matches, the result is the first city in list order, or null for an empty
        // list.
        return areas.isEmpty() ? null : areas.get(0);
    }

    public static void setCurrentArea(AreaInfo area) {
        if (area != null) {
            // A null area leaves the saved key unchanged.
            prefer().edit().putInt(KEY_CURRENT, area.getCacheKey()).apply();
        }
    }

    public static AreaInfo getLocationArea() {
        List<AreaInfo> areas = query("is_location = 1", null);
        return areas.isEmpty() ? null : areas.get(0);
    }

    public static boolean hasLocationArea() {
        return getLocationArea() != null;
    }

    public static AreaInfo getNonLocArea(int cityId) {
        // Only non-located cities are searched, so a located city with the same id is not returned
        // here.
        List<AreaInfo> areas = query("is_location = 0 and city_id = ?", new String[]{String.valueOf(cityId)});
        return areas.isEmpty() ? null : areas.get(0);
    }

    /**
     * The city id the located city was found in, 0 without one.
     */
    public static int getLocationAreaRealId() {
        AreaInfo location = getLocationArea();
        return location == null ? 0 : location.cityId;
    }

    /**
     * The located city's id when there is one, else the current city's, else 0.
     */
    public static int getCurrentAreaRealIdLocationFirst() {
        AreaInfo area = getLocationArea();
        if (area == null) {
            area = getCurrentArea();
        }
        return area == null ? 0 : area.cityId;
    }

    /**
     * Adds the city at the end of the list (the located city at the head); a city already there
     * is updated instead.
     */
    public static synchronized void addArea(AreaInfo area) {
        // A city already stored under the same identity becomes an update, which leaves its
        // city_index as it was.
        if (find(area) != null) {
            updateAreaInfo(area);
            return;
        }
        int index = 0;
        for (AreaInfo other : getAllAreas()) {
            // With indexes 0, 1 and 2, a new city gets 3 and a located city gets -1; on an empty
            // list both get 0. Because index starts at 0, a located city never gets a positive
            // index.
            index = area.isLocation ? Math.min(index, other.city_index - 1) : Math.max(index, other.city_index + 1);
        }
        area.city_index = index;
        ContentValues values = values(area);
        values.put("city_index", index);
        db().insert(TABLE, null, values);
    }

    public static synchronized void deleteArea(AreaInfo area) {
        String[] where = identity(area);
        // identity gives only a clause for the located city, and a clause plus its city_id
        // argument otherwise, hence the length check.
        db().delete(TABLE, where[0], where.length > 1 ? new String[]{where[1]} : null);
    }

    public static void updateAreaInfo(AreaInfo area) {
        updateAreaInfo(area, false);
    }

    /**
     * Stores the city's name, street, time and flags (the located city's id too); with withIndex
     * its list position as well.
     */
    public static synchronized void updateAreaInfo(AreaInfo area, boolean withIndex) {
        ContentValues values = values(area);
        if (withIndex) {
            values.put("city_index", area.city_index);
        }
        String[] where = identity(area);
        // A row matching no stored city is left alone; nothing is inserted.
        db().update(TABLE, values, where[0], where.length > 1 ? new String[]{where[1]} : null);
    }

    /**
     * Keeps the city the weather pushes and the notification bar are for, and tells the push
     * server.
     */
    public static void syncPushInfo(AreaInfo area) {
        if (area == null) {
            return;
        }
        SettingNotificationPrefer.getInstance().setSettingPushCityInfo(area);
        // The local setting is saved before the push server is told.
        PushInfoSynchronous.syncPushCity(area.cityId, area.isLocation, null);
    }

    private static AreaInfo find(AreaInfo area) {
        return area.isLocation ? getLocationArea() : getNonLocArea(area.cityId);
    }

    /**
     * The first element is the where clause, and the optional second is its single argument.
     */
    private static String[] identity(AreaInfo area) {
        return area.isLocation ? new String[]{"is_location = 1"}
                : new String[]{"is_location = 0 and city_id = ?", String.valueOf(area.cityId)};
    }

    private static ContentValues values(AreaInfo area) {
        ContentValues values = new ContentValues();
        values.put("city_id", area.cityId);
        values.put("city_name", area.cityName);
        values.put("street_name", area.streetName);
        values.put("timestamp", area.timestamp);
        values.put("is_location", area.isLocation ? 1 : 0);
        values.put("is_footstep", area.isFootStep ? 1 : 0);
        values.put("is_map_not_location", area.isMapNotLocation ? 1 : 0);
        return values;
    }

    private static List<AreaInfo> query(String selection, String[] args) {
        List<AreaInfo> areas = new ArrayList<>();
        // Ties in city_index fall back to _id. The cursor is closed even if getColumnIndexOrThrow
        // throws on a missing column.
        try (Cursor cursor = db().query(TABLE, null, selection, args, null, null, "city_index, _id")) {
            while (cursor.moveToNext()) {
                AreaInfo area = new AreaInfo();
                area.cityId = cursor.getInt(cursor.getColumnIndexOrThrow("city_id"));
                area.city_index = cursor.getInt(cursor.getColumnIndexOrThrow("city_index"));
                area.cityName = cursor.getString(cursor.getColumnIndexOrThrow("city_name"));
                area.streetName = cursor.getString(cursor.getColumnIndexOrThrow("street_name"));
                area.timestamp = cursor.getString(cursor.getColumnIndexOrThrow("timestamp"));
                area.isLocation = cursor.getInt(cursor.getColumnIndexOrThrow("is_location")) == 1;
                area.isFootStep = cursor.getInt(cursor.getColumnIndexOrThrow("is_footstep")) == 1;
                area.isMapNotLocation = cursor.getInt(cursor.getColumnIndexOrThrow("is_map_not_location")) == 1;
                areas.add(area);
            }
        }
        return areas;
    }

    private static synchronized SQLiteDatabase db() {
        Context context = AppDelegate.getAppContext();
        // Reuses the helper while the application context is the same object; a different context
        // gets a fresh helper.
        if (sHelper == null || sHelperContext != context) {
            sHelper = new AreaDatabaseOpenHelper(context);
            sHelperContext = context;
        }
        return sHelper.getWritableDatabase();
    }

    private static SharedPreferences prefer() {
        // Every call uses the same preferences file, named after AREA_INFO.
        return AppDelegate.getAppContext().getSharedPreferences(PreferenceNameEnum.AREA_INFO.toString(), Context.MODE_PRIVATE);
    }
}
