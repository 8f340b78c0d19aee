package com.dradenix.appupdate;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * What the update check remembers: when the configuration was last asked for, and how often and
 * when the storage permission was last asked for.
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
        STORAGE_DIALOG_SHOWS,
        STORAGE_DIALOG_LAST_SHOW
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

    public int getStorageDialogShows() {
        return getInt(KeyConstant.STORAGE_DIALOG_SHOWS, 0);
    }

    public long getStorageDialogLastShow() {
        return getLong(KeyConstant.STORAGE_DIALOG_LAST_SHOW, 0L);
    }

    /**
     * Counts one more storage permission dialog, shown at time.
     */
    public void recordStorageDialogShow(long time) {
        setInt(KeyConstant.STORAGE_DIALOG_SHOWS, getStorageDialogShows() + 1);
        setLong(KeyConstant.STORAGE_DIALOG_LAST_SHOW, time);
    }
}
