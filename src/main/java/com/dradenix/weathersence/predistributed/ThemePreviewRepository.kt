/*
 * Both are stored in the private "theme_preview" preferences under keys built from the theme id:
 * "models_<id>" holds the configuration list as Gson JSON and "hash_<id>" holds the hash.
 * updateResource writes the pair, and getSceneConfigAfter reads the list back and drops expired
 * entries.
 */
package com.dradenix.weathersence.predistributed

import android.content.Context
import com.dradenix.tool.AppDelegate
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Keeps each theme's scene configurations and the hash of the data they came from.
 */
object ThemePreviewRepository {

    private val gson = Gson()

    private fun prefs() = AppDelegate.getAppContext().getSharedPreferences("theme_preview", Context.MODE_PRIVATE)

    @JvmStatic
    fun getCurrentDataHash(themeId: String): String? {
        return prefs().getString("hash_$themeId", null)
    }

    @JvmStatic
    @Synchronized
    fun updateResource(themeId: String, list: List<ScenePreviewModel>, update: ScenePreviewUpdate) {
        // Both keys go in one edit, so the list and its hash are applied together.
        prefs().edit()
                .putString("models_$themeId", gson.toJson(list))
                .putString("hash_$themeId", update.dataHash)
                .apply()
    }

    /**
     * The theme's configurations still valid after time.
     */
    @JvmStatic
    fun getSceneConfigAfter(time: Long, themeId: String): List<ScenePreviewModel> {
        val json = prefs().getString("models_$themeId", null) ?: return emptyList()
        val all: List<ScenePreviewModel> = gson.fromJson(json, object : TypeToken<List<ScenePreviewModel>>() {}.type)
        // The end time must be strictly later; an entry ending at 1000 is dropped for time 1000.
        return all.filter { it.resourceEndTime > time }
    }
}
