package com.dradenix.weathersence.theme

import com.dradenix.tool.AppDelegate
import com.dradenix.tool.MD5Util
import com.dradenix.tool.log.MJLogger
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * Downloads a theme's scene files into the theme folder ("scene/<theme id>/<md5>"): a file whose
 * content does not match its md5 is not kept, and one already there is not fetched again.
 */
object SceneJsonUpdate {

    private const val TAG = "SceneJsonUpdate"
    private val client = OkHttpClient()

    @JvmStatic
    fun themeFolder(themeId: String): String {
        return File(File(AppDelegate.getAppContext().filesDir, "scene"), themeId).absolutePath + File.separator
    }

    private fun md5Of(bytes: ByteArray) = MD5Util.toHex(java.security.MessageDigest.getInstance("MD5").digest(bytes))

    @JvmStatic
    fun checkUpdate(url: String, md5: String, themeId: String) {
        download(url, md5, themeId)
    }

    /**
     * True when the file is there afterwards.
     */
    @JvmStatic
    fun download(url: String, md5: String, themeId: String): Boolean {
        val target = File(themeFolder(themeId), md5)
        if (target.exists()) {
            return true
        }
        try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val bytes = response.body()?.bytes()
                if (!response.isSuccessful || bytes == null || !md5.equals(md5Of(bytes), true)) {
                    MJLogger.w(TAG, "scene file not taken: $url")
                    return false
                }
                target.parentFile?.mkdirs()
                target.writeBytes(bytes)
                return true
            }
        } catch (e: Exception) {
            MJLogger.e(TAG, e)
            return false
        }
    }
}
