package com.dradenix.weathersence.data

/**
 * The scene that shows a weather: the md5 (name) of its animation resource and the folder it is
 * kept in. An empty md5 means the theme has no scene for that weather (the still background
 * shows).
 */
data class SceneData(
        var iconId: Int = 0,
        var daytime: Boolean = true,
        var md5: String = "",
        var path: String = ""
)
