package com.dradenix.weathersence.predistributed

/**
 * The stored state of a theme's configurations: the hash of the data they came from.
 */
data class ScenePreviewUpdate(var themeId: String = "", var dataHash: String = "")
