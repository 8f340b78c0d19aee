package com.dradenix.appwidget;

import android.content.Context;
import android.content.Intent;

import com.dradenix.appwidget.core.MJWidgetManager;

/**
 * Redraws the home-screen widgets after the cities changed, and tells the other listeners
 * (the weather notification) by the package's "widget update all" broadcast.
 */
public class MainThreadSkinUpdate {

    public static final String ACTION_UPDATE_ALL = "com.dradenix.widget.update.all";

    public void sendUpdateBroadcast(Context context) {
        MJWidgetManager.getInstance().updateAll(context);
        Intent intent = new Intent(ACTION_UPDATE_ALL);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
