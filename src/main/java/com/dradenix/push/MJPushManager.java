package com.dradenix.push;

import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.push.info.PushInfoSynchronous;
import com.dradenix.tool.log.MJLogger;

/**
 * The push client of the app: it runs while the master push switch of the notification settings
 * is on, and the push server is told the user's push settings whenever it starts or stops.
 */
public class MJPushManager {
    private static final String TAG = "MJPushManager";
    private static volatile boolean sRunning;

    /**
     * Starts the push client when the push switch is on (stops it when it is off).
     */
    public static void initGeitui() {
        if (!SettingNotificationPrefer.getInstance().getNewMessageStat()) {
            stopGeiTui();
            return;
        }
        if (!sRunning) {
            sRunning = true;
            MJLogger.i(TAG, "push client started");
            new PushInfoSynchronous().syncAllPushInfo();
        }
    }

    public static void stopGeiTui() {
        if (sRunning) {
            sRunning = false;
            MJLogger.i(TAG, "push client stopped");
            new PushInfoSynchronous().syncAllPushInfo();
        }
    }
}
