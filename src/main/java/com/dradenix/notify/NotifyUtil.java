package com.dradenix.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.dradenix.base.notify.MJNotificationChannel;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;

/**
 * Small helpers of the weather notification.
 */
public class NotifyUtil {

    /**
     * The application context of the given one, or the app's when it is null.
     */
    public static Context getValidContext(Context context) {
        if (context == null) {
            return AppDelegate.getAppContext();
        }
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    /**
     * OPPO phones show the notification in the system's own style, without custom views.
     */
    public static boolean isOPPOStyle() {
        return DeviceTool.isOPPO();
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManagerCompat.from(context).cancel(id);
    }

    /**
     * Creates the channel from Android O on; creating it again keeps the user's changes.
     */
    public static void createChannel(Context context, MJNotificationChannel channel) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        NotificationChannel created = new NotificationChannel(channel.getChannelId(), channel.getChannelName(),
                channel.getEnable() ? channel.getImportance() : NotificationManager.IMPORTANCE_NONE);
        created.setDescription(channel.getChannelDesp());
        created.enableVibration(channel.getVibrate());
        created.enableLights(channel.getLights());
        manager.createNotificationChannel(created);
    }
}
