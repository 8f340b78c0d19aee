package com.dradenix.preferences;

import android.content.Context;

import com.dradenix.mjweather.setting.MessagePushKey;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * Values of the notification settings that other parts of the app read: the master push switch,
 * the daily weather reminder and its morning and evening times, and video auto-play.
 */
public class SettingNotificationPrefer extends BasePreferences {

    private static SettingNotificationPrefer sInstance;

    private SettingNotificationPrefer() {
        super(AppDelegate.getAppContext());
    }

    public static synchronized SettingNotificationPrefer getInstance() {
        if (sInstance == null) {
            sInstance = new SettingNotificationPrefer();
        }
        return sInstance;
    }

    @Override
    public String getPreferenceName() {
        return "setting_notification";
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    public enum KeyConstant implements IPreferKey {
        PREF_KEY_MN_VIDEO_AUTO_PLAY,
        WEATHER_ALERT_STAT,
        MORNING_ALERT_HOUR,
        MORNING_ALERT_MINUTES,
        NIGHT_ALERT_HOUR,
        NIGHT_ALERT_MINUTES,
    }

    /**
     * The master push switch, as the notification settings store it; on by default.
     */
    public boolean getNewMessageStat() {
        return new DefaultPrefer().getBoolean(new MessagePushKey(), true);
    }

    public boolean getWeatherAlertStat() {
        return getBoolean(KeyConstant.WEATHER_ALERT_STAT, true);
    }

    public void setWeatherAlertStat(boolean on) {
        setBoolean(KeyConstant.WEATHER_ALERT_STAT, on);
    }

    public int getMorningAlertHour() {
        return getInt(KeyConstant.MORNING_ALERT_HOUR, 7);
    }

    public int getMorningAlertMintures() {
        return getInt(KeyConstant.MORNING_ALERT_MINUTES, 0);
    }

    public void setMorningAlert(int hour, int minutes) {
        setInt(KeyConstant.MORNING_ALERT_HOUR, hour);
        setInt(KeyConstant.MORNING_ALERT_MINUTES, minutes);
    }

    public int getNightAlertHour() {
        return getInt(KeyConstant.NIGHT_ALERT_HOUR, 19);
    }

    public int getNightAlertMintures() {
        return getInt(KeyConstant.NIGHT_ALERT_MINUTES, 0);
    }

    public void setNightAlert(int hour, int minutes) {
        setInt(KeyConstant.NIGHT_ALERT_HOUR, hour);
        setInt(KeyConstant.NIGHT_ALERT_MINUTES, minutes);
    }
}
