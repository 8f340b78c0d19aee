/*
 * Saves and reloads one fix per MJLocationSource in the LOCATION_INFO preferences file, with each
 * value under a key prefixed by the source's name. It also judges from the stored time whether a
 * new fix is due. saveHistoryLocation writes the keys that getHistoryLocation reads back, and
 * isLocationNeeded builds on getHistoryLocation.
 */
package com.dradenix.location.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.preferences.PreferenceNameEnum;

/**
 * The last good fix of each location source, kept in preferences.
 */
public class HistoryLocationHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PreferenceNameEnum.LOCATION_INFO.toString(), Context.MODE_PRIVATE);
    }

    public static void saveHistoryLocation(Context context, MJLocationSource source, MJLocation location) {
        // The prefix keeps sources apart: MOJI_LOCATION's latitude lives under MOJI_LOCATION_lat,
        // so saving one source never overwrites another.
        String p = source.name() + "_";
        // Doubles are stored as their raw long bits because SharedPreferences has no double type;
        // a float would lose precision, while longBitsToDouble restores the exact value. apply
        // commits all keys as one batch, without blocking the caller.
        prefs(context).edit()
                .putString(p + "provider", location.getProvider())
                .putLong(p + "lat", Double.doubleToLongBits(location.getLatitude()))
                .putLong(p + "lon", Double.doubleToLongBits(location.getLongitude()))
                .putFloat(p + "accuracy", location.getAccuracy())
                .putLong(p + "time", location.getTime())
                .putString(p + "city", location.getCity())
                .putString(p + "district", location.getDistrict())
                .putString(p + "street", location.getStreet())
                .putInt(p + "mj_city_id", location.getMJCityID())
                .putString(p + "mj_city_name", location.getMJCityName())
                .apply();
    }

    /**
     * The last fix the source stored, null when it has none.
     */
    public static MJLocation getHistoryLocation(Context context, MJLocationSource source) {
        SharedPreferences prefs = prefs(context);
        String p = source.name() + "_";
        // The time key marks a saved fix; without it nothing was stored, and null is returned
        // instead of a fix at 0,0.
        if (!prefs.contains(p + "time")) {
            return null;
        }
        MJLocation location = new MJLocation(prefs.getString(p + "provider", null));
        location.setLatitude(Double.longBitsToDouble(prefs.getLong(p + "lat", 0)));
        location.setLongitude(Double.longBitsToDouble(prefs.getLong(p + "lon", 0)));
        location.setAccuracy(prefs.getFloat(p + "accuracy", 0));
        location.setTime(prefs.getLong(p + "time", 0));
        location.setCity(prefs.getString(p + "city", null));
        location.setDistrict(prefs.getString(p + "district", null));
        location.setStreet(prefs.getString(p + "street", null));
        location.setMJCityID(prefs.getInt(p + "mj_city_id", 0));
        location.setMJCityName(prefs.getString(p + "mj_city_name", null));
        return location;
    }

    /**
     * True when the source has no fix younger than maxAgeMillis.
     */
    public static boolean isLocationNeeded(Context context, MJLocationSource source, long maxAgeMillis) {
        MJLocation location = getHistoryLocation(context, source);
        // Example: for a fix saved 20 minutes ago and maxAgeMillis of 600000, the age is 1200000,
        // which exceeds the limit, so a new fix is needed.
        return location == null || System.currentTimeMillis() - location.getTime() > maxAgeMillis;
    }
}
