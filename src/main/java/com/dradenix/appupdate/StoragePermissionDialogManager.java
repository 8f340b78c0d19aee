package com.dradenix.appupdate;

/**
 * Decides when the main page may ask for the storage permission (which the app updates are
 * downloaded with): at most MAX_SHOWS times, at least two days apart. Each show is recorded.
 */
public class StoragePermissionDialogManager {

    static final int MAX_SHOWS = 3;
    static final long MIN_INTERVAL = 2 * 24 * 60 * 60 * 1000L;

    private static StoragePermissionDialogManager sInstance;

    private final UpdatePreferce mPrefer = new UpdatePreferce();

    public static synchronized StoragePermissionDialogManager getInstance() {
        if (sInstance == null) {
            sInstance = new StoragePermissionDialogManager();
        }
        return sInstance;
    }

    public boolean shouldShowStoragePermissionDialog() {
        return mPrefer.getStorageDialogShows() < MAX_SHOWS
                && System.currentTimeMillis() - mPrefer.getStorageDialogLastShow() >= MIN_INTERVAL;
    }

    public void recordStorageDialogShow() {
        mPrefer.recordStorageDialogShow(System.currentTimeMillis());
    }
}
