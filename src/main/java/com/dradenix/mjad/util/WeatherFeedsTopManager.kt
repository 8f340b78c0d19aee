package com.dradenix.mjad.util

import com.dradenix.common.area.AreaInfo

/**
 * Whether a city's weather page has its feeds pulled to the top (after its ad was closed, or as
 * the page last showed them).
 */
object WeatherFeedsTopManager {

    private val feedsTop = HashMap<Int, Boolean>()

    fun isFeedsTop(cityId: Int): Boolean = feedsTop[cityId] ?: false

    fun updateFeedsTopStatus(area: AreaInfo?, top: Boolean) {
        if (area != null) {
            feedsTop[area.cityId] = top
        }
    }
}
