/*
 * Stores the language and the temperature, speed and pressure units as enum constant names, and
 * reads them back with valueOf. With nothing stored, the defaults are DEFAULT for the language,
 * CENTIGRADE, BEAUFORT_SCALE and HECTOPASCAL. The static helpers of UNIT_TEMP, UNIT_SPEED and
 * UNIT_PRESSURE call getInstance each time they format a value.
 */
package com.dradenix.preferences.units;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

import java.util.Locale;

/**
 * The user's language and unit choices.
 */
public class SettingCenter extends BasePreferences {

    /**
     * Created on the first getInstance call and then reused.
     */
    private static SettingCenter sInstance;

    private SettingCenter() {
        super(AppDelegate.getAppContext());
    }

    public static synchronized SettingCenter getInstance() {
        if (sInstance == null) {
            sInstance = new SettingCenter();
        }
        return sInstance;
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.SETTING_PREFERENCE.toString();
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    public enum KeyConstant implements IPreferKey {
        LANGUAGE,
        UNIT_TEMPERATURE,
        UNIT_SPEED,
        UNIT_PRESSURE,
    }

    /**
     * The chosen language; when it follows the system, the system's: Chinese is CN, others EN.
     */
    public ELanguage getCurrentLanguage() {
        // valueOf throws IllegalArgumentException when the stored text is not a constant name, so
        // renaming a constant breaks values that were saved earlier.
        ELanguage language = ELanguage.valueOf(getString(KeyConstant.LANGUAGE, ELanguage.DEFAULT.name()));
        if (language != ELanguage.DEFAULT) {
            return language;
        }
        // Only the language code is compared. A system locale of zh_TW gives "zh" and so CN, while
        // fr_FR gives EN.
        return Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage()) ? ELanguage.CN : ELanguage.EN;
    }

    public void setCurrentLanguage(ELanguage language) {
        // Stores name() because the getter parses the text back with valueOf.
        setString(KeyConstant.LANGUAGE, language.name());
    }

    public UNIT_TEMP getCurrentUnitTemperature() {
        // The unit getters follow the same rule: the stored text must be the name of an existing
        // constant.
        return UNIT_TEMP.valueOf(getString(KeyConstant.UNIT_TEMPERATURE, UNIT_TEMP.CENTIGRADE.name()));
    }

    public void setCurrentUnitTemperature(UNIT_TEMP unit) {
        setString(KeyConstant.UNIT_TEMPERATURE, unit.name());
    }

    public UNIT_SPEED getCurrentUnitSpeed() {
        return UNIT_SPEED.valueOf(getString(KeyConstant.UNIT_SPEED, UNIT_SPEED.BEAUFORT_SCALE.name()));
    }

    public void setCurrentUnitSpeed(UNIT_SPEED unit) {
        setString(KeyConstant.UNIT_SPEED, unit.name());
    }

    public UNIT_PRESSURE getCurrentUnitPressure() {
        return UNIT_PRESSURE.valueOf(getString(KeyConstant.UNIT_PRESSURE, UNIT_PRESSURE.HECTOPASCAL.name()));
    }

    public void setCurrentUnitPressure(UNIT_PRESSURE unit) {
        setString(KeyConstant.UNIT_PRESSURE, unit.name());
    }
}
