package com.dradenix.weathersence.predistributed

/**
 * The scene configurations the server hands out for a theme.
 */
data class PreviewModel(var list: MutableList<ScenePreviewModel>? = null) {
    fun toModelList(): MutableList<ScenePreviewModel> {
        return list ?: mutableListOf()
    }
}
