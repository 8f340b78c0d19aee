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
    }

    /**
     * The chosen language; when it follows the system, the system's: Chinese is CN, others EN.
     */
    public ELanguage getCurrentLanguage() {
        ELanguage language = ELanguage.valueOf(getString(KeyConstant.LANGUAGE, ELanguage.DEFAULT.name()));
        if (language != ELanguage.DEFAULT) {
            return language;
        }
        return Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage()) ? ELanguage.CN : ELanguage.EN;
    }

    public void setCurrentLanguage(ELanguage language) {
        setString(KeyConstant.LANGUAGE, language.name());
    }
}
