/*
 * Wraps an activity's base context in one whose locale is the language chosen in SettingCenter.
 */
package com.dradenix.helper;

import android.content.Context;
import android.content.res.Configuration;

import com.dradenix.preferences.units.SettingCenter;

import java.util.Locale;

/**
 * Gives an activity's base context the app language the user chose.
 */
public class ContextLanguageHelper {

    public static Context attachBaseContext(Context base) {
        Locale locale = SettingCenter.getInstance().getCurrentLanguage().locale;
        // This is a copy, so the base context's own configuration stays unchanged.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }
}
