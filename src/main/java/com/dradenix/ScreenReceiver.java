package com.dradenix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradenix.appwidget.core.MJWidgetManager;
import com.dradenix.notify.NotifyService;

/**
 * Registered by NotifyService while the weather notification shows: each minute (time tick) and
 * on the widget update broadcasts (all, language, background, reload) the notification and the
 * home-screen widgets are drawn again from the stored weather.
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || intent.getAction() == null) {
            return;
        }
        NotifyService.startNotify(context);
        MJWidgetManager.getInstance().updateAll(context);
    }
}
