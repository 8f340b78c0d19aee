package com.dradenix.common;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.tool.AppDelegate;

/**
 * What the weather request tells the server about the client: the weather assistant (avatar)
 * shown and the language and units its spoken weather uses.
 */
public class MJProperty {

    /**
     * The app ships one assistant, the default one; there is no avatar store to choose another.
     */
    private static final int DEFAULT_AVATAR_ID = 2;

    public static int getCurrAvatarID() {
        return DEFAULT_AVATAR_ID;
    }

    /**
     * Version of a downloaded avatar; the default one has none.
     */
    public static String getAvatarVersion() {
        return "";
    }

    public static String getVoiceLanguage() {
        return SettingCenter.getInstance().getCurrentLanguage().name();
    }

    /**
     * The chosen temperature unit's name (CENTIGRADE by default), as the settings store it.
     */
    public static String getTemperatureUnit() {
        return setting("UNIT_TEMPERATURE", "CENTIGRADE");
    }

    /**
     * The chosen wind speed unit's name (BEAUFORT_SCALE by default), as the settings store it.
     */
    public static String getWindSpeedUnit() {
        return setting("UNIT_SPEED", "BEAUFORT_SCALE");
    }

    private static String setting(String key, String defValue) {
        return AppDelegate.getAppContext()
                .getSharedPreferences(PreferenceNameEnum.SETTING_PREFERENCE.toString(), Context.MODE_PRIVATE)
                .getString(key, defValue);
    }
}
