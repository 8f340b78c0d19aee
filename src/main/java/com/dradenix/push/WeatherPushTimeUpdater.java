package com.dradenix.push;

import android.content.Context;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

import java.util.Calendar;

/**
 * Learns when the user gets up: the first time the screen turns on in the morning (5:00 to
 * 10:59) each day is kept as the time for the morning weather push; likewise for the night push
 * (18:00 to 23:59).
 */
public class WeatherPushTimeUpdater extends BasePreferences {

    private static WeatherPushTimeUpdater sInstance;

    private WeatherPushTimeUpdater() {
        super(AppDelegate.getAppContext());
    }

    public static synchronized WeatherPushTimeUpdater getInstance() {
        if (sInstance == null) {
            sInstance = new WeatherPushTimeUpdater();
        }
        return sInstance;
    }

    @Override
    public String getPreferenceName() {
        return "weather_push_time";
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    public enum KeyConstant implements IPreferKey {
        MORNING_PUSH_MINUTE, MORNING_UPDATE_DAY, NIGHT_PUSH_MINUTE, NIGHT_UPDATE_DAY
    }

    public boolean isMorning(long time) {
        int hour = calendar(time).get(Calendar.HOUR_OF_DAY);
        return hour >= 5 && hour < 11;
    }

    /**
     * Keeps the minute of the day of time as the morning (or night) push time, once a day.
     */
    public void updateMorningNightPushTime(long time, boolean morning) {
        Calendar calendar = calendar(time);
        int day = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        KeyConstant dayKey = morning ? KeyConstant.MORNING_UPDATE_DAY : KeyConstant.NIGHT_UPDATE_DAY;
        if (getInt(dayKey, 0) == day) {
            return;
        }
        setInt(dayKey, day);
        setInt(morning ? KeyConstant.MORNING_PUSH_MINUTE : KeyConstant.NIGHT_PUSH_MINUTE,
                calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE));
    }

    private static Calendar calendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }
}
