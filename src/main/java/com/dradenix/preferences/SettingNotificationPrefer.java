package com.dradenix.preferences;

import android.content.Context;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.setting.MessagePushKey;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * Values of the notification settings that other parts of the app read: the master push switch,
 * the daily weather reminder and its morning and evening times, video auto-play, the lock-screen
 * switch, and the city the pushes and the notification bar are for.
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
        LOCK_SCREEN_SHOW,
        PUSH_CITY_ID,
        PUSH_CITY_NAME,
        PUSH_CITY_IS_LOCATION,
        PUSH_CITY_SET_BY_MANUAL,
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

    public boolean getLockScreenShow() {
        return getBoolean(KeyConstant.LOCK_SCREEN_SHOW, true);
    }

    /**
     * The city the pushes and the notification bar are for, or null before one was set.
     */
    public AreaInfo getSettingPushCityInfo() {
        if (!contains(KeyConstant.PUSH_CITY_ID)) {
            return null;
        }
        AreaInfo area = new AreaInfo();
        area.cityId = getInt(KeyConstant.PUSH_CITY_ID, 0);
        area.cityName = getString(KeyConstant.PUSH_CITY_NAME, "");
        area.isLocation = getBoolean(KeyConstant.PUSH_CITY_IS_LOCATION, false);
        area.isSetByManual = getBoolean(KeyConstant.PUSH_CITY_SET_BY_MANUAL, false);
        return area;
    }

    public void setSettingPushCityInfo(AreaInfo area) {
        setInt(KeyConstant.PUSH_CITY_ID, area.cityId);
        setString(KeyConstant.PUSH_CITY_NAME, area.cityName);
        setBoolean(KeyConstant.PUSH_CITY_IS_LOCATION, area.isLocation);
        setBoolean(KeyConstant.PUSH_CITY_SET_BY_MANUAL, area.isSetByManual);
    }
}
