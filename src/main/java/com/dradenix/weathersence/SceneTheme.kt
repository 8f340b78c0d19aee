package com.dradenix.weathersence

import android.text.TextUtils
import com.dradenix.tool.FileTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.weathersence.data.SceneData
import com.dradenix.weathersence.predistributed.ScenePreviewModel
import com.dradenix.weathersence.theme.SceneJsonUpdate
import com.google.gson.Gson
import java.io.File

/**
 * A weather theme as it stands now: its folder, and the configuration in force (the first of its
 * configurations whose time window holds the present), which says which scene shows each weather
 * icon by day and by night and which files belong to the theme.
 */
class SceneTheme(val themeId: String, models: List<ScenePreviewModel>) {

    val themeFolder: String = SceneJsonUpdate.themeFolder(themeId)
    val config: SceneConfig?

    init {
        val now = System.currentTimeMillis()
        val current = models.firstOrNull { it.resourceStartTime <= now && now < it.resourceEndTime } ?: models.firstOrNull()
        config = parse(current?.config)
    }

    fun findMatchScene(iconID: Int, daytime: Boolean): SceneData {
        val match = config?.match_arr?.firstOrNull { it.icons?.contains(iconID) == true }
        val md5 = (if (daytime) match?.day else match?.night) ?: ""
        return SceneData(iconID, daytime, md5, if (md5.isEmpty()) "" else themeFolder + md5)
    }

    /**
     * Deletes the theme's downloaded scene files.
     */
    fun clearSeneDataCache() {
        FileTool.deleteFileInFolder(themeFolder)
    }

    fun removeSceneDataCache(md5: String) {
        if (!TextUtils.isEmpty(md5)) {
            File(themeFolder + md5).delete()
        }
    }

    class SceneConfig {
        var file_arr: List<String>? = null
        var match_arr: List<Match>? = null
    }

    class Match {
        var icons: List<Int>? = null
        var day: String? = null
        var night: String? = null
    }

    private fun parse(json: String?): SceneConfig? {
        if (json.isNullOrEmpty()) {
            return null
        }
        return try {
            Gson().fromJson(json, SceneConfig::class.java)
        } catch (e: RuntimeException) {
            MJLogger.e("SceneTheme", e)
            null
        }
    }
}
