/*
 * Started service that turns a widget tap into a call on the provider of the tapped widget size,
 * then stops itself.
 */
package com.dradenix.appwidget.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.tool.log.MJLogger;

/**
 * Receives the taps on the widgets: the action names the hotspot, the "widgetsize" extra the
 * widget, whose provider then handles the tap.
 */
public class HotSpotService extends Service {

    private static final String TAG = "HotSpotService";

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; it runs only when started through an intent.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            EHotspotPosition position = intent == null ? null : EHotspotPosition.fromAction(intent.getAction());
            // A missing extra reads as code 0, which is handed to fromCode like any other code.
            EWidgetSize size = intent == null ? null : EWidgetSize.fromCode(intent.getIntExtra("widgetsize", 0));
            if (position != null && size != null) {
                // Creates the provider by reflection, so it needs a public no-argument
                // constructor; a failure lands in the catch below.
                MJAppWidgetProvider provider = size.mProvider.newInstance();
                provider.handleHotspot(this, position, intent);
            } else {
                MJLogger.w(TAG, "unknown tap " + intent);
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
        // Stops only for this start id, so a tap still queued keeps the service running.
        // START_NOT_STICKY means the service is not restarted after being killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
