package com.dradenix.novice.data;

import android.os.Environment;

import com.dradenix.mjweather.BuildConfig;

import java.io.File;

/**
 * Values the new-user guide shares within one process.
 */
public class CommonData {
    /**
     * Version of the current tutorial; a stored lower version means the user has not seen it.
     */
    public static final int TUTORIAL_VERSION = 1;
    /**
     * True until the tutorial has been started in this process.
     */
    public static boolean NEED_TUTORIAL = true;
    /**
     * Where apps recommended by the tutorial are downloaded to.
     */
    public static final String PATH_SD_DOWNLOAD_FILE = Environment.getExternalStorageDirectory()
            + File.separator + BuildConfig.MJ_ROOT_PATH_NAME + File.separator + "download" + File.separator;
}
