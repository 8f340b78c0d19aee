package com.dradenix.tool;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dradenix.mjweather.BuildConfig;

/**
 * Small helpers: click throttling and resource lookups.
 */
public class Utils {

    private static final long DEFAULT_CLICK_INTERVAL = 500L;
    private static long sLastClick;
    /**
     * The running app the last click was in: a host that runs the app again in the same process
     * starts with no click.
     */
    private static Object sClickApp;

    /**
     * False for a click that follows the last accepted one within the interval (ms).
     */
    public static synchronized boolean canClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        Object app = AppDelegate.getAppContext();
        if (app == sClickApp && now - sLastClick < interval) {
            return false;
        }
        sClickApp = app;
        sLastClick = now;
        return true;
    }

    public static boolean canClick() {
        return canClick(DEFAULT_CLICK_INTERVAL);
    }

    public static String getString(int resId) {
        return DeviceTool.getStringById(resId);
    }

    public static int getColor(int resId) {
        return DeviceTool.getColorById(resId);
    }

    public static Drawable getDrawable(int resId) {
        return DeviceTool.getDrawableByID(resId);
    }

    /**
     * Empty, or the text "null".
     */
    public static boolean isEmptyWithCheckNull(String text) {
        return TextUtils.isEmpty(text) || "null".equalsIgnoreCase(text.trim());
    }

    public static boolean isAlphaVersion() {
        return BuildConfig.VERSION_NAME.toLowerCase().contains("alpha");
    }
}
