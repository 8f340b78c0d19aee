package com.dradenix.weathersence.predistributed

import android.text.TextUtils
import com.dradenix.weathersence.theme.SceneJsonUpdate

/**
 * Fetches the still pictures of a scene configuration into its theme folder.
 */
object PreviewStaticResourceUpdateHelper {

    @JvmStatic
    fun checkUpdate(model: ScenePreviewModel) {
        val url = model.staticUrl
        val md5 = model.staticMd5
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5) && !TextUtils.isEmpty(model.themeId)) {
            SceneJsonUpdate.download(url!!, md5!!, model.themeId)
        }
    }
}
