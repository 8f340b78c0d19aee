/*
 * Bundles a map weather lookup's error code, optional weather, area and a mutable request start
 * time.
 */
package com.dradenix.mjweather.mjb

import com.dradenix.common.area.AreaInfo
import com.dradenix.weatherprovider.data.Weather

data class MapWeatherResult(val errorCode : Int , val weather : Weather? , var startRequestTime : Long , val areaInfo: AreaInfo)
