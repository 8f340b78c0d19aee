package com.dradenix.dynamic;

import android.content.Context;

import com.dradenix.tool.log.MJLogger;

import java.io.File;

/**
 * Where the dynamically loaded resources live: one folder per DynamicLoadType under the app's
 * files folder ("dynamic/<type>"). A type whose folder holds no file is not available, and its
 * path reads "UNKNOWN".
 */
public class DynamicLoadManager {

    public static final String UNKNOWN = "UNKNOWN";
    private static final String TAG = "DynamicLoadManager";

    /**
     * The folder of the type when it holds files, else UNKNOWN.
     */
    public static String getLocalFilePath(Context context, DynamicLoadType type) {
        if (context == null || type == null) {
            return UNKNOWN;
        }
        File folder = getFolder(context, type);
        String[] files = folder.list();
        if (files == null || files.length == 0) {
            return UNKNOWN;
        }
        return folder.getAbsolutePath();
    }

    /**
     * Run once at start, off the main thread: makes every type's folder so a download can go
     * there, and logs which types are already available.
     */
    public static void checkOnStartSync(Context context) {
        if (context == null) {
            return;
        }
        for (DynamicLoadType type : DynamicLoadType.values()) {
            File folder = getFolder(context, type);
            if (!folder.exists() && !folder.mkdirs()) {
                MJLogger.w(TAG, "cannot make " + folder);
            }
            MJLogger.i(TAG, type + ": " + getLocalFilePath(context, type));
        }
    }

    private static File getFolder(Context context, DynamicLoadType type) {
        return new File(new File(context.getFilesDir(), "dynamic"), type.getFolder());
    }
}
