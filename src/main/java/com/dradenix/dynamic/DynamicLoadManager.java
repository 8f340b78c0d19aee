package com.dradenix.dynamic;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Where the downloaded parts of the app are kept.
 */
public class DynamicLoadManager {

    /**
     * The local file (or folder) of a downloaded part, under the app's files folder.
     */
    public static String getLocalFilePath(Context context, DynamicLoadType type) {
        return new File(new File(context.getFilesDir(), "dynamic"), type.name().toLowerCase(Locale.ROOT)).getAbsolutePath();
    }

    /**
     * Run once at start, off the main thread: makes the folder of every part, so a download can
     * go there.
     */
    public static void checkOnStartSync(Context context) {
        if (context == null) {
            return;
        }
        for (DynamicLoadType type : DynamicLoadType.values()) {
            File folder = new File(getLocalFilePath(context, type));
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }
    }
}
