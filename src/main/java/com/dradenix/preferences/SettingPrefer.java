/*
 * Holds two values of the settings pages, the last recorded hour and whether the map has loaded,
 * in a private preference store that one lazily created instance serves. It returns the same
 * preference name as SettingCenter, so both classes may write into one store.
 */
package com.dradenix.preferences;

import android.content.Context;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * Values of the settings pages.
 */
public class SettingPrefer extends BasePreferences {

    private static SettingPrefer sInstance;

    private SettingPrefer() {
        super(AppDelegate.getAppContext());
    }

    /**
     * Synchronized, so threads that call it first at the same time still share a single instance.
     */
    public static synchronized SettingPrefer getInstance() {
        if (sInstance == null) {
            sInstance = new SettingPrefer();
        }
        return sInstance;
    }

    @Override
    public String getPreferenceName() {
        // SettingCenter returns this same name; keep the key names of the two KeyConstant enums
        // distinct.
        return PreferenceNameEnum.SETTING_PREFERENCE.toString();
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    public enum KeyConstant implements IPreferKey {
        LAST_RECORD_HOUR,
        HAS_LOAD_MAP,
    }

    public int getLastRecordHour() {
        // -1 means no hour has been recorded yet.
        return getInt(KeyConstant.LAST_RECORD_HOUR, -1);
    }

    public void setLastRecordHour(int value) {
        setInt(KeyConstant.LAST_RECORD_HOUR, value);
    }

    public boolean getHasLoadMap() {
        // Stays false until setHasLoadMap(true) is called.
        return getBoolean(KeyConstant.HAS_LOAD_MAP, false);
    }

    public void setHasLoadMap(boolean loaded) {
        setBoolean(KeyConstant.HAS_LOAD_MAP, loaded);
    }
}
