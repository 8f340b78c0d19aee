package com.dradenix.tool;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own.
 */
public class AppDelegate {

    private static Context sAppContext;

    public static void init(Context context) {
        sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
