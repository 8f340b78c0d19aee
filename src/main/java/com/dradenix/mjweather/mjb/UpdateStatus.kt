/*
 * Pairs a mutable city state with an area that may be null.
 */
package com.dradenix.mjweather.mjb

import com.dradenix.common.area.AreaInfo
import com.dradenix.weatherprovider.event.CITY_STATE

data class UpdateStatus(
        var status: CITY_STATE,
        val areaInfo: AreaInfo?
)
