package com.dradenix.appupdate;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * Decides when the main page may ask for the storage permission (which the app updates are
 * downloaded with): at most MAX_SHOWS times, at least two days apart. Each show is recorded.
 */
public class StoragePermissionDialogManager {

    static final int MAX_SHOWS = 3;
    static final long MIN_INTERVAL = 2 * 24 * 60 * 60 * 1000L;

    private static StoragePermissionDialogManager sInstance;

    private final BasePreferences mPrefer = new BasePreferences(AppDelegate.getAppContext()) {
        @Override
        public String getPreferenceName() {
            return PreferenceNameEnum.APP_UPDATE.toString();
        }

        @Override
        public int getFileMode() {
            return 0;
        }
    };

    public static synchronized StoragePermissionDialogManager getInstance() {
        if (sInstance == null) {
            sInstance = new StoragePermissionDialogManager();
        }
        return sInstance;
    }

    public boolean shouldShowStoragePermissionDialog() {
        int shows = mPrefer.getInt(Key.STORAGE_DIALOG_SHOWS, 0);
        long last = mPrefer.getLong(Key.STORAGE_DIALOG_LAST_SHOW, 0L);
        return shows < MAX_SHOWS && System.currentTimeMillis() - last >= MIN_INTERVAL;
    }

    public void recordStorageDialogShow() {
        mPrefer.setInt(Key.STORAGE_DIALOG_SHOWS, mPrefer.getInt(Key.STORAGE_DIALOG_SHOWS, 0) + 1);
        mPrefer.setLong(Key.STORAGE_DIALOG_LAST_SHOW, System.currentTimeMillis());
    }

    private enum Key implements IPreferKey {
        STORAGE_DIALOG_SHOWS,
        STORAGE_DIALOG_LAST_SHOW
    }
}
