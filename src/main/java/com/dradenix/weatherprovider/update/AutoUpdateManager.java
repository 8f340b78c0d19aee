package com.dradenix.weatherprovider.update;

import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the weather fresh while the weather notification is on: every hour all cities are
 * updated, so the notification shows current weather.
 */
public class AutoUpdateManager {

    private static final long INTERVAL_MS = 3600 * 1000L;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final Runnable sUpdateAll = new Runnable() {
        @Override
        public void run() {
            WeatherUpdater.updateAllWeather(true, true, null);
            sHandler.postDelayed(this, INTERVAL_MS);
        }
    };

    public static void updateNotifySetting(boolean notifyOn) {
        sHandler.removeCallbacks(sUpdateAll);
        if (notifyOn) {
            sHandler.postDelayed(sUpdateAll, INTERVAL_MS);
        }
    }
}
