/*
 * Maps an air quality level from 1 to 6 to its background drawable, falling back to the level 1
 * drawable for any other value.
 */
package com.dradenix.mjweather.mjb

import moji.com.mjweather.R

object AqiUtils {

    private var aqiLevel1 = 1
    private var aqiLevel2 = 2
    private var aqiLevel3 = 3
    private var aqiLevel4 = 4
    private var aqiLevel5 = 5
    private var aqiLevel6 = 6

    fun getAQIShortBackground(aqiIndex: Int): Int {
        if (aqiIndex == aqiLevel1) {
            return R.drawable.aqi_bk_level_1
        } else if (aqiIndex == aqiLevel2) {
            return R.drawable.aqi_bk_level_2
        } else if (aqiIndex == aqiLevel3) {
            return R.drawable.aqi_bk_level_3
        } else if (aqiIndex == aqiLevel4) {
            return R.drawable.aqi_bk_level_4
        } else if (aqiIndex == aqiLevel5) {
            return R.drawable.aqi_bk_level_5
        } else if (aqiIndex == aqiLevel6) {
            return R.drawable.aqi_bk_level_6
        }
        // Any value outside 1 to 6, such as 0 or 7, passes every branch and gets the level 1
        // background.
        return R.drawable.aqi_bk_level_1
    }
}
