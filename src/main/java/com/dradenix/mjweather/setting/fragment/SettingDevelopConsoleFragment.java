package com.dradenix.mjweather.setting.fragment;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradenix.tool.AppDelegate;

/**
 * The developer console's switches, kept in the "develop_console" preferences: develop mode,
 * quick start, and the activity (a NavigationManager.gotoActivityByJsonConfig config) that quick
 * start opens. All are off until the console sets them.
 */
public class SettingDevelopConsoleFragment {
    private static final String PREFERENCES = "develop_console";
    public static final String KEY_DEVELOP_MODE = "develop_mode";
    public static final String KEY_QUICK_START = "quick_start";
    public static final String KEY_QUICK_START_ACTIVITY = "quick_start_activity";

    private static SharedPreferences preferences() {
        return AppDelegate.getAppContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static boolean isDevelopMod() {
        return preferences().getBoolean(KEY_DEVELOP_MODE, false);
    }

    public static boolean useQuickStart() {
        return preferences().getBoolean(KEY_QUICK_START, false);
    }

    public static String getOpenActivityConfigWhenAppStart() {
        return preferences().getString(KEY_QUICK_START_ACTIVITY, "");
    }
}
