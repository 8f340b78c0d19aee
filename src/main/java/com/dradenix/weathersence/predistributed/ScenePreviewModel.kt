package com.dradenix.weathersence.predistributed

/**
 * One scene configuration of a theme, valid from resourceStartTime to resourceEndTime: config is
 * its JSON (which weather shows which scene, which files belong to it); resourceUrl/resourceMd5
 * name its scene JSON to download, staticUrl/staticMd5 its still pictures.
 */
data class ScenePreviewModel(
        var themeId: String = "",
        var resourceUrl: String? = null,
        var config: String? = null,
        var resourceStartTime: Long = 0,
        var resourceEndTime: Long = 0,
        var resourceMd5: String? = null,
        var staticUrl: String? = null,
        var staticMd5: String? = null
)
