package com.dradenix.appupdate;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * What the update check remembers: when the configuration was last asked for.
 */
public class UpdatePreferce extends BasePreferences {

    public UpdatePreferce() {
        super(AppDelegate.getAppContext());
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.APP_UPDATE.toString();
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    public enum KeyConstant implements IPreferKey {
        REQUEST_CONFIG_TIME,
    }

    /**
     * 0 until the configuration was asked for once.
     */
    public long getRequestConfigTime() {
        return getLong(KeyConstant.REQUEST_CONFIG_TIME, 0L);
    }

    public void setRequestConfigTime(long time) {
        setLong(KeyConstant.REQUEST_CONFIG_TIME, time);
    }
}
