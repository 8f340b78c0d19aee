/*
 * Keeps the active weather scene theme in memory, loads it from the preview repository, and keeps
 * downloaded scene resources in step with server preview data. Server data enters through
 * checkUpdate. It is hashed and compared with the stored hash; scene JSON and static files are
 * refreshed either way, but the database is rewritten and a SceneSwitchEvent posted only on a
 * change. Callers then use reload or findMatchScene to rebuild the shared theme field, which the
 * matching, cache and file clean-up methods read.
 */
package com.dradenix.weathersence

import android.os.SystemClock
import android.text.TextUtils
import com.google.gson.Gson
import com.dradenix.dispatcher.MJDispatchers
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.FileTool
import com.dradenix.tool.MD5Util
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.thread.MJPools
import com.dradenix.weathersence.data.SceneData
import com.dradenix.weathersence.data.WeatherScenePreference
import com.dradenix.weathersence.predistributed.PreviewModel
import com.dradenix.weathersence.predistributed.PreviewStaticResourceUpdateHelper
import com.dradenix.weathersence.predistributed.ScenePreviewModel
import com.dradenix.weathersence.predistributed.ScenePreviewUpdate
import com.dradenix.weathersence.predistributed.ThemePreviewRepository
import com.dradenix.weathersence.theme.SceneJsonUpdate
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Single shared instance, reached through instance; the private constructor and the Holder object
 * keep it to one.
 */
class MJSceneDataManager private constructor() {
    /**
     * Stays null until loadMatchData runs; removeSceneDataCache reads it with !! and throws before
     * then.
     */
    private var theme: SceneTheme? = null

    object Holder {
        internal val MJ_SCENE_DATA_MANAGER = MJSceneDataManager()
    }

    private val scenePreference = WeatherScenePreference()

    /**
     * 检查天气场景更新
     */
    fun checkUpdate(topic_resource: PreviewModel?) {
        if (topic_resource == null) {
            return
        }
        // The preview is always checked against the system theme id, not the theme currently in
        // use.
        val systemThemeId = scenePreference.systemThemeId
        checkPreviewUpdate(topic_resource, systemThemeId)
    }

    private fun checkPreviewUpdate(model: PreviewModel?, themeId: String) {
        // Runs off the caller's thread; any exception inside is logged and not passed back to the
        // caller.
        GlobalScope.launch {
            try {
                if (applyPreviewUpdate(themeId, model)) {
                    EventBus.getDefault().post(SceneSwitchEvent())
                }
            } catch (e: Exception) {
                MJLogger.e(TAG, e)
            }
        }
    }

    /**
     * 更新静态文件
     */
    private fun updateStaticFiles(list: MutableList<ScenePreviewModel>) {
        GlobalScope.launch {
            for (model in list) {
                // Only models whose resource window ends after the current time get their static
                // resources checked.
                if (model.resourceEndTime > System.currentTimeMillis()) {
                    PreviewStaticResourceUpdateHelper.checkUpdate(model)
                }
            }
        }

    }

    /**
     * Synchronized so two concurrent checks cannot both read the old hash and both write the
     * repository.
     */
    @Synchronized
    private fun applyPreviewUpdate(themeId: String, model: PreviewModel?): Boolean {
        if (model == null) {
            return false
        }
        val oldHash = ThemePreviewRepository.getCurrentDataHash(themeId)
        val gson = Gson()
        val list = model.toModelList()
        // The hash covers the whole model serialized by Gson, so any field change counts as new
        // data.
        val currentHash = MD5Util.encryptToMD5(gson.toJson(model))
        // Resource and static file updates run before the hash comparison, so they happen even
        // when the hash is unchanged.
        updateSceneResources(themeId, list)
        updateStaticFiles(list)
        // Returning true makes checkPreviewUpdate post a SceneSwitchEvent; false posts nothing.
        return if (oldHash != currentHash) {
            MJLogger.d(TAG, "data hash change ,update database")
            ThemePreviewRepository.updateResource(themeId, list, ScenePreviewUpdate(themeId, currentHash))
            true
        } else {
            MJLogger.d(TAG, "data hash not change ,no need update")
            false
        }

    }

    /*检查更新json*/
    private fun updateSceneResources(themeId: String, list: MutableList<ScenePreviewModel>) {
        for (model in list) {
            if (model.resourceEndTime > System.currentTimeMillis()) {
                updateSceneResource(themeId, model.resourceUrl, model.resourceMd5)
            }
        }
    }

    private fun updateSceneResource(themeId: String, url: String?, json_md5: String?) {
        // On low-end devices scene JSON is never fetched.
        if (DeviceTool.isLowEndDevice()) {
            return
        }
        // All three values must be non-empty, which is what makes the !! on the next line hold.
        if ((!TextUtils.isEmpty(json_md5) && !TextUtils.isEmpty(url)) && !TextUtils.isEmpty(themeId)) {
            checkSceneJsonUpdate(themeId, url!!, json_md5!!)
        }
    }

    /**
     * 根据url 和 md5检查场景json更新
     */
    private fun checkSceneJsonUpdate(themeId: String, url: String, md5: String) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
            SceneJsonUpdate.checkUpdate(url, md5, themeId)
        }
    }

    /*清除匹配到场景后删除的静态文件*/
    fun deleteInvalidFile() {
        MJPools.executeWithMJThreadPool(Runnable {
            // Nothing is deleted until a theme has been loaded and has a config.
            val theme = theme ?: return@Runnable
            val themeFolder = theme.themeFolder
            val config = theme.config ?: return@Runnable
            val sceneFileList = File(themeFolder).list()
            if (sceneFileList == null || config.file_arr == null || config.match_arr == null) {
                return@Runnable
            }
            for (sceneFileName in sceneFileList) {
                if (TextUtils.isEmpty(sceneFileName)) {
                    continue
                }
                // Files listed in the config's file_arr are kept; so is every .json file, whether
                // listed or not.
                if (config.file_arr!!.contains(sceneFileName)) {
                    continue
                }
                if (sceneFileName!!.endsWith(".json")) {
                    continue
                }
                // The path is built by plain string concatenation of the folder and the file name.
                FileTool.deleteFile(themeFolder + sceneFileName)
                MJLogger.d(TAG, "deleteSceneFIle:" + sceneFileName)
            }
        })
    }

    /**
     * 是不是系统默认天气场景主题
     */
    fun usingSystem(): Boolean {
        return scenePreference.usingThemeId == scenePreference.systemThemeId
    }

    fun reload(callback: ReloadCallBack?) {
        // With no callback the data loads synchronously on the caller's thread.
        if (callback == null) {
            loadMatchData()
        } else {
            // With a callback, loading runs in the background and onReload fires on the UI
            // dispatcher only after the load task finishes.
            val task = GlobalScope.async {
                loadMatchData()
            }
            GlobalScope.launch(MJDispatchers.UI) {
                task.await()
                callback.onReload()
            }

        }
    }

    /**
     * 清除主题文件夹下  场景动画资源
     */
    fun clearSceneDataCache() {
        // Does nothing if no theme has been loaded yet.
        theme?.clearSeneDataCache()
    }

    /**
     * 清除场景数据缓存并释放场景
     */
    fun releaseScene() {
        clearSceneDataCache()
        MJSceneManager.getInstance().releaseScene()
    }

    /**
     * 删除主题文件夹下 指定的场景动画资源文件
     */
    fun removeSceneDataCache(md5: String) {
        // Throws if called before any load has set theme.
        theme!!.removeSceneDataCache(md5)
    }

    /**
     * 根据天气类型 和 昼夜   查找对应的场景数据
     *
     * @param iconID     天气图标
     * @param daytime    是否白天
     */
    fun findMatchScene(iconID: Int, daytime: Boolean): SceneData {
        // Loads the theme on the caller's thread the first time it is needed, which can block that
        // thread for the database query.
        if (null == theme) {
            loadMatchData()
        }
        return theme!!.findMatchScene(iconID, daytime)

    }

    /**
     * 是否使用动画
     */
    fun useAnimation(): Boolean {
        return scenePreference.sceneAnimEnable
    }

    /**
     * TAG names the log entries; the remaining constants give the fixed sizes for the distant
     * background and its gravity variant, and the world size.
     */
    companion object {
        private const val TAG = "MJSceneDataManager"

        /*固定远景参数*/
        const val DEFAULT_BG_WIDTH = 750
        const val DEFAULT_BG_HEIGHT = 1334
        const val GRAVITY_BG_WIDTH = 750
        const val GRAVITY_BG_HEIGHT = 1724
        const val WORLD_WIDTH = 720
        const val WORLD_HEIGHT = 1280

        /**
         * @return shared instance
         */
        val instance: MJSceneDataManager
            get() = Holder.MJ_SCENE_DATA_MANAGER
    }

    private fun loadMatchData() {
        MJLogger.d(TAG, "load match Data in " + Thread.currentThread().name)
        val startTime = SystemClock.uptimeMillis()
        // Loads the theme the user currently uses, which can differ from the system theme that
        // checkUpdate refreshes.
        val themeId = scenePreference.usingThemeId
        val currentTime = System.currentTimeMillis()
        // Fetches scene configs for that theme relative to the current time.
        val sceneConfigList = ThemePreviewRepository.getSceneConfigAfter(currentTime, themeId)
        MJLogger.d(TAG, "db query cost time is " + (SystemClock.uptimeMillis() - startTime))
        val modelList = ArrayList<ScenePreviewModel>()
        // With no stored configs, one fallback model is built from the saved usingConfig so that a
        // theme always exists.
        if (sceneConfigList.isEmpty()) {
            val oldScenePreference = scenePreference.usingConfig

            // Only the year is changed, so the end time falls in year 9999 on today's date and
            // time; with a start of 0 the fallback is valid at any time.
            val maxTime = Calendar.getInstance()
            maxTime.set(Calendar.YEAR, 9999)
            modelList.add(ScenePreviewModel(themeId, "", oldScenePreference, 0, maxTime.time.time))
        } else {
            modelList.addAll(sceneConfigList)
        }
        // Replaces the whole theme object; callers holding the old one keep stale data.
        theme = SceneTheme(themeId, modelList)

        MJLogger.d(TAG, "cost time is " + (SystemClock.uptimeMillis() - startTime))
    }

    /**
     * Used by reload; onReload is called on the UI dispatcher.
     */
    interface ReloadCallBack {
        /**
         * 场景匹配完成回调。
         */
        fun onReload()
    }
}
