package com.dradenix.push.info;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.register.DeviceIDManager;
import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.AppDelegate;
import com.dradenix.weatherprovider.data.Weather;

import java.util.Locale;

/**
 * Tells the push server the user's push settings.
 */
public class PushInfoSynchronous {
    public static final String PUSH_SETTING_PATH = "push/setting";
    /**
     * The switches of the notification settings screen, as it stores them; all on by default.
     */
    private static final String[] SWITCH_KEYS = {
            "pref_key_mn_rain_remind",
            "pref_key_mn_disaster_remind",
            "pref_key_mn_not_disturb",
            "pref_key_mn_comment",
            "pref_key_mn_friend_update",
            "pref_key_mn_information",
            "pref_key_mn_liveview_psuh",
    };

    /**
     * Sends every push setting at once: the master switch, the screen's switches and the daily
     * reminder with its times.
     */
    public void syncAllPushInfo() {
        SharedPreferences screen = PreferenceManager.getDefaultSharedPreferences(AppDelegate.getAppContext());
        SettingNotificationPrefer prefer = SettingNotificationPrefer.getInstance();
        MJBaseHttpRequest<MJBaseRespRc> request = new MJBaseHttpRequest<MJBaseRespRc>(
                RequestManagerCenter.getInstance().getServerUrl(PUSH_SETTING_PATH)) {
        };
        request.addKeyValue("pref_key_mn_new_message", prefer.getNewMessageStat() ? 1 : 0);
        for (String key : SWITCH_KEYS) {
            request.addKeyValue(key, screen.getBoolean(key, true) ? 1 : 0);
        }
        request.addKeyValue("day_remind", prefer.getWeatherAlertStat() ? 1 : 0);
        request.addKeyValue("morning_time", String.format(Locale.US, "%02d:%02d", prefer.getMorningAlertHour(), prefer.getMorningAlertMintures()));
        request.addKeyValue("night_time", String.format(Locale.US, "%02d:%02d", prefer.getNightAlertHour(), prefer.getNightAlertMintures()));
        request.execute(null);
    }

    /**
     * Tells the push server the city the device is located in (the weather of the located place),
     * so the pushes for this device's token follow the user.
     */
    public void updatePushToken(Weather weather) {
        if (weather == null || weather.mDetail == null) {
            return;
        }
        syncPushCity(weather.mDetail.mCityId, true, DeviceIDManager.INSTANCE.getDeviceID());
    }

    /**
     * Tells the push server the city the pushes are for; deviceId (null to leave it out) names
     * this device.
     */
    public static void syncPushCity(long cityId, boolean isLocation, String deviceId) {
        MJBaseHttpRequest<MJBaseRespRc> request = new MJBaseHttpRequest<MJBaseRespRc>(
                RequestManagerCenter.getInstance().getServerUrl("push/city")) {
        };
        request.addKeyValue("city_id", cityId);
        request.addKeyValue("is_location", isLocation ? 1 : 0);
        if (deviceId != null) {
            request.addKeyValue("device_id", deviceId);
        }
        request.execute(null);
    }
}
