/*
 * Builds a ShortMapZoom with the user's position, whether it rains there and the nearest rain
 * point, from the current area's cached weather and the last stored location; getFirstZoom only
 * wraps that build in a Single.
 */
package com.dradenix.mjweather.shorttimedetail.map

import android.content.Context
import com.mapbox.mapboxsdk.geometry.LatLng
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.http.sfc.forecast.ShortDataResp
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.mjweather.shorttime.entity.ShortMapZoom
import com.dradenix.weatherprovider.provider.WeatherProvider
import io.reactivex.Single

class MapViewModel : MapViewContracts.IMapViewModel {

    override fun getFirstZoom(context: Context): Single<ShortMapZoom>? {
        // fromCallable defers the lookups until subscription, running them on the subscriber's
        // scheduler.
        return Single.fromCallable { buildShortMapZoom(context) }
    }


    private fun buildShortMapZoom(context: Context): ShortMapZoom {
        val currentAreaWeather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea())
        val location = HistoryLocationHelper.getHistoryLocation(context, MJLocationSource.AMAP_LOCATION)
        val shortMapZoom = ShortMapZoom()
        var shortData: ShortDataResp.RadarData? = null
        // also copies the radar data into shortData before the test; without both it and a stored
        // location, the ShortMapZoom is returned as constructed.
        if (currentAreaWeather?.mDetail?.mShortData.also { shortData = it } != null && location != null) {//短时降雨
            val latlng = LatLng(location.latitude, location.longitude)
            shortMapZoom.mMyLocation = latlng
            shortMapZoom.mIsMyLocationRain = shortData?.rain == 1
            val areaNearByLat = shortData?.nearRainLat ?: 0.0
            val areaNearByLon = shortData?.nearRainLon ?: 0.0
            // 0.0 means no nearby rain, missing coordinates included, so lat 30.5 with lon 0.0
            // sets no point.
            if (areaNearByLat != 0.0 && areaNearByLon != 0.0) {
                shortMapZoom.mNearByRainPoint = LatLng(areaNearByLat, areaNearByLon)
            }
        }
        return shortMapZoom
    }
}
