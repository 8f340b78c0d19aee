/*
 * Each property reads the private "weather_scene" preferences on every get and writes them with
 * apply() on every set, so the object caches nothing and a write is saved to disk in the
 * background. A value that was never set falls back to a default.
 */
package com.dradenix.weathersence.data

import android.content.Context
import com.dradenix.tool.AppDelegate

/**
 * The chosen weather theme: the system theme's id, the theme in use, the scene configuration kept
 * for it, and whether scenes are animated.
 */
class WeatherScenePreference {

    /**
     * The preferences are opened when the object is built, so the app context must be available by
     * then.
     */
    private val prefs = AppDelegate.getAppContext().getSharedPreferences("weather_scene", Context.MODE_PRIVATE)

    var systemThemeId: String
        get() = prefs.getString(KEY_SYSTEM_THEME, SYSTEM_THEME) ?: SYSTEM_THEME
        set(value) = prefs.edit().putString(KEY_SYSTEM_THEME, value).apply()

    /**
     * With no theme chosen, the system theme is used: an unset using_theme_id gives systemThemeId,
     * which gives "system" when that is unset too.
     */
    var usingThemeId: String
        get() = prefs.getString(KEY_USING_THEME, null) ?: systemThemeId
        set(value) = prefs.edit().putString(KEY_USING_THEME, value).apply()

    var usingConfig: String
        get() = prefs.getString(KEY_USING_CONFIG, "") ?: ""
        set(value) = prefs.edit().putString(KEY_USING_CONFIG, value).apply()

    var sceneAnimEnable: Boolean
        get() = prefs.getBoolean(KEY_ANIM, true)
        set(value) = prefs.edit().putBoolean(KEY_ANIM, value).apply()

    companion object {
        const val SYSTEM_THEME = "system"
        private const val KEY_SYSTEM_THEME = "system_theme_id"
        private const val KEY_USING_THEME = "using_theme_id"
        private const val KEY_USING_CONFIG = "using_config"
        private const val KEY_ANIM = "scene_anim_enable"
    }
}
