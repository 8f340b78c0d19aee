package com.dradenix.mjlunarphase.moondatepicker

import com.planit.ephemeris.LatLng
import java.util.TimeZone

/**
 * The city the moon dates are computed for: its place (null when unknown), its name, whether it
 * is the located city, its time zone, and noData when no weather told where it is.
 */
data class SimpleCityInfo(
    val latLng: LatLng?,
    val cityName: String,
    val isLocation: Boolean,
    val timeZone: TimeZone?,
    val noData: Boolean
)
