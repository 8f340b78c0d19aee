package com.dradenix.common;

import com.dradenix.preferences.units.SettingCenter;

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

    public static String getTemperatureUnit() {
        return SettingCenter.getInstance().getCurrentUnitTemperature().name();
    }

    public static String getWindSpeedUnit() {
        return SettingCenter.getInstance().getCurrentUnitSpeed().name();
    }
}
