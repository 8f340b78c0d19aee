package com.dradenix.mjweather.ipc.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class GlobalUtils {

    /**
     * The height of the activity's display, measured now rather than taken from a cached value.
     */
    public static int getScreenHeightWithoutCache(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
