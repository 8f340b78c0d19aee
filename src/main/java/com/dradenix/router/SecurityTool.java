package com.dradenix.router;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dradenix.tool.AppDelegate;

import java.util.Calendar;
import java.util.Map;

/**
 * Rules for intents that may leave the app: an intent is safe when it opens a screen of this app;
 * another app is opened only after the user allowed it, and an allowance lasts until the first
 * cleanOldData() of a later day.
 */
public class SecurityTool {
    private static final String PREFER_NAME = "router_security";

    private static SharedPreferences prefer() {
        return AppDelegate.getAppContext().getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The package the intent would open, or null when nothing handles it.
     */
    static String targetPackage(Context context, Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(context.getPackageManager());
        }
        return component == null ? null : component.getPackageName();
    }

    static boolean isSafe(Context context, String targetPackage) {
        return context.getPackageName().equals(targetPackage) || prefer().contains(targetPackage);
    }

    static void allow(String targetPackage) {
        prefer().edit().putLong(targetPackage, System.currentTimeMillis()).apply();
    }

    /**
     * Drops the allowances given before today.
     */
    public static void cleanOldData() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        SharedPreferences.Editor editor = prefer().edit();
        for (Map.Entry<String, ?> entry : prefer().getAll().entrySet()) {
            Object allowedAt = entry.getValue();
            if (!(allowedAt instanceof Long) || (Long) allowedAt < today.getTimeInMillis()) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }
}
