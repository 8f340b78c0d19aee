/*
 * Holds the map screen's chosen point, its weather result and an update status as LiveData, and
 * fetches weather for a point. A chosen point becomes an AreaInfo passed to
 * requestDataForAreaInfo, which runs WeatherUpdater and routes its success, failure and location
 * callbacks into those values. On success, the area and weather are stored through MJAreaManager
 * and WeatherProvider on a background coroutine before the result is posted on the UI dispatcher.
 * Each request is stamped with its start time, and checkResultValid drops callbacks from requests
 * older than the stored result. Status changes pass through setResultUpdateStatus, which keeps
 * statuses for different map points from overwriting each other.
 */
package com.dradenix.mjweather.mjb

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.common.area.AreaInfo
import com.dradenix.dispatcher.MJDispatchers
import com.dradenix.location.entity.MJLocation
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.weatherprovider.data.Weather
import com.dradenix.weatherprovider.event.CITY_STATE
import com.dradenix.weatherprovider.provider.WeatherProvider
import com.dradenix.weatherprovider.update.Result
import com.dradenix.weatherprovider.update.WeatherUpdateListener
import com.dradenix.weatherprovider.update.WeatherUpdater
import com.dradenix.weatherprovider.update.WeatherUpdater.UPDATE_TYPE
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class MapDataViewModel : ViewModel() {

    /**
     * Each LiveData is created only on first access through these Lazy holders, which the public
     * properties below delegate to.
     */
    private val choosePointLazy = lazy { MutableLiveData<MapChoosePoint>() }
    private val mapWeatherResultLazy = lazy { MutableLiveData<MapWeatherResult>() }
    private val updateStatusLazy = lazy { MutableLiveData<UpdateStatus>() }

    val choosePoint: MutableLiveData<MapChoosePoint> by choosePointLazy
    val mapWeatherResult: MutableLiveData<MapWeatherResult> by mapWeatherResultLazy
    val updateStatus: MutableLiveData<UpdateStatus> by updateStatusLazy

    /**
     * Lowers the stored result's stamp below a new request's start time, so a result stamped at or
     * after that moment (same millisecond, or a clock set back) cannot make checkResultValid
     * reject the new request's own callbacks; e.g. stored 2000 and new request at 2000 gives 1999.
     */
    private fun adjustStartRequestTime(requestTime: Long) {
        mapWeatherResult.value?.apply {
            if (startRequestTime >= requestTime) {
                startRequestTime = requestTime - 1
            }
        }
    }

    /**
     * Returns false only when the stored result carries weather and was stamped by a request that
     * started at or after requestTime, so this caller is stale; e.g. stored stamp 2000 and a
     * callback for request 1000 gives false. With no stored result, or no weather in it, it
     * returns true.
     */
    fun checkResultValid(requestTime: Long): Boolean {
        mapWeatherResult.value?.apply {
            if (weather != null && startRequestTime >= requestTime) {
                return false
            }
        }
        return true
    }

    /**
     * True only when the weather, its detail and its short data are all non-null; the success path
     * needs this before it treats an update as usable.
     */
    fun checkWeatherResultValid(weather: Weather?): Boolean {
        return weather?.mDetail?.mShortData != null
    }

    /**
     * Only publishes the tapped point; no weather request is made here.
     */
    fun onMapClick(lon: Double, lat: Double, address: String, road: String, isLocation: Boolean) {
        choosePoint.value = MapChoosePoint(
            lon, lat, address, road, isLocation
        )
    }

    /**
     * 根据经纬度或者城市id获取相应的城市天气数据
     */
    fun requestDataForAreaInfo(areaInfo: AreaInfo, updateType: UPDATE_TYPE) {
        MJLogger.d("syf", "updatetype${updateType.name}areainfo${areaInfo.toString()}")
        // This start time stamps every result the request posts, and each callback compares
        // against it to discard stale work.
        val requestTime = System.currentTimeMillis()
        // Must run before any callback can arrive, so the new request is not rejected by a result
        // stamped at the same time.
        adjustStartRequestTime(requestTime)
        // When offline, the status is set directly rather than through setResultUpdateStatus, and
        // the result keeps the previous weather with code 12 and this request's stamp.
        if (!DeviceTool.isConnected()) {
            updateStatus.value = UpdateStatus(CITY_STATE.NET_UNAVIABLE, areaInfo)
            mapWeatherResult.value =
                MapWeatherResult(
                    12,
                    mapWeatherResult.value?.weather,
                    requestTime,
                    areaInfo
                )
        } else {
            // The UPDATE status is published before the updater starts; the listener below turns
            // each outcome into a result and a status.
            updateStatus.value = UpdateStatus(CITY_STATE.UPDATE, areaInfo)
            WeatherUpdater(false).updateWeather(
                areaInfo,
                object : WeatherUpdateListener {
                    override fun onSuccess(weathers: MutableList<Weather>?, result: Result?) {
                        // A newer request has already stored a result, so this one is ignored.
                        if (!checkResultValid(requestTime)) {
                            return
                        }
                        // Success needs every item to succeed, a non-empty list and short data in
                        // the first weather; anything else falls to the else branch, which posts
                        // code 600 and keeps the previous weather.
                        if (result != null && result.isAllSuccess && weathers.isNullOrEmpty().not() && checkWeatherResultValid(
                                weathers!![0]
                            )
                        ) {
                            // The area reported by the result, not the one passed in, is the one
                            // stored and posted.
                            val data = result.successList[0] as AreaInfo
                            val dbOperation =
                                GlobalScope.async {
                                    data.cityId = weathers[0].mDetail.mCityId.toInt()
                                    val area = when {
                                        // A map-chosen point is stored as a non-location area, so
                                        // its location flag is cleared before the lookup by city
                                        // id.
                                        data.isMapNotLocation -> {
                                            data.isLocation = false
                                            MJAreaManager.getNonLocArea(data.cityId)
                                        }
                                        data.isLocation -> {
                                            MJAreaManager.getLocationArea()
                                        }
                                        else -> {
                                            null
                                        }
                                    }
                                    // OTHER requests carry no coordinates, so the chosen point is
                                    // refilled with the city and street names from the weather;
                                    // postValue is used because this block runs off the main
                                    // thread.
                                    if (updateType == UPDATE_TYPE.OTHER) {
                                        choosePoint.postValue(
                                            MapChoosePoint(
                                                0.0,
                                                0.0,
                                                weathers[0].mDetail.mCityName,
                                                weathers[0].mDetail.mStreetName,
                                                data.isLocation
                                            )
                                        )
                                    }
                                    if (null == area) {
                                        MJAreaManager.addArea(data)
                                    } else {
                                        MJAreaManager.updateAreaInfo(
                                            data
                                        )
                                    }
                                    MJAreaManager.setCurrentArea(data)
                                    WeatherProvider.getInstance(
                                    ).saveWeather(
                                        data, weathers[0]
                                    )
                                }
                            // Posting waits for storage to finish, then re-checks staleness
                            // because a newer request may have landed meanwhile; success posts
                            // code 0 with the new weather.
                            GlobalScope.launch(MJDispatchers.UI) {
                                dbOperation.await()
                                if (!checkResultValid(requestTime)) {
                                    return@launch
                                }
                                mapWeatherResult.value =
                                    MapWeatherResult(
                                        0,
                                        weathers[0],
                                        requestTime,
                                        data
                                    )
                                setResultUpdateStatus(
                                    UpdateStatus(
                                        CITY_STATE.SUCCESS,
                                        data
                                    )
                                )
                            }
                        } else {
                            // Applies the same flag rule as the storage path, here to the
                            // request's own area.
                            if (areaInfo.isMapNotLocation) {
                                areaInfo.isLocation = false
                            }
                            mapWeatherResult.value =
                                MapWeatherResult(
                                    600,
                                    mapWeatherResult.value?.weather,
                                    requestTime,
                                    areaInfo
                                )
                            setResultUpdateStatus(
                                UpdateStatus(
                                    CITY_STATE.FAIL,
                                    areaInfo
                                )
                            )
                        }
                    }

                    override fun onFailure(infos: MutableList<AreaInfo>?, result: Result?) {
                        MJLogger.i(
                            "doRefreshWeatherData",
                            " onFailure = ${infos?.toTypedArray()?.contentToString()}, errCode:${result}"
                        )
                        // Both the code and the area come from the first failed item; either may
                        // be null.
                        val errCode = result?.getErrorCode(infos?.getOrNull(0))
                        val resultInfo = infos?.getOrNull(0)
                        if (resultInfo?.isMapNotLocation == true) {
                            resultInfo.isLocation = false
                        }
                        // Code 3 is turned into a success using the weather WeatherProvider
                        // already holds for that area, so it goes through onSuccess's checks and
                        // storage.
                        if (errCode == 3) {
                            val tempResult = Result().apply {
                                addSuccess(resultInfo)
                            }
                            onSuccess(
                                mutableListOf<Weather>(
                                    WeatherProvider.getInstance().getWeather(resultInfo)
                                ), tempResult
                            )
                            return
                        }
                        if (!checkResultValid(requestTime)) {
                            return
                        }
                        when {
                            (errCode == 14 || errCode == 2) && !DeviceTool.isWifiEnable() -> {
                                // Branches are tried in order. With Wi-Fi off, both 14 and 2 give
                                // LOCATION_FAIL. With Wi-Fi on, 2 still gives LOCATION_FAIL and 14
                                // gives LOCATION_CLOSE.
                                setResultUpdateStatus(
                                    UpdateStatus(
                                        CITY_STATE.LOCATION_FAIL,
                                        resultInfo
                                    )
                                )
                            }
                            errCode == 2 -> {
                                setResultUpdateStatus(
                                    UpdateStatus(
                                        CITY_STATE.LOCATION_FAIL,
                                        resultInfo
                                    )
                                )
                            }
                            errCode == 7 -> {
                                setResultUpdateStatus(
                                    UpdateStatus(
                                        CITY_STATE.PERMISSION_FAIL,
                                        resultInfo
                                    )
                                )
                            }
                            errCode == 14 -> {
                                setResultUpdateStatus(
                                    UpdateStatus(
                                        CITY_STATE.LOCATION_CLOSE,
                                        resultInfo
                                    )
                                )
                            }
                            // Code 9 leaves both status and result untouched.
                            errCode == 9 -> {
                                return
                            }
                            else -> {
                                setResultUpdateStatus(
                                    UpdateStatus(
                                        CITY_STATE.FAIL,
                                        resultInfo
                                    )
                                )
                            }
                        }
                        // Checked again after the status step. The result keeps the previous
                        // weather and falls back to code 600 and the requested area when the code
                        // or area is null.
                        if (checkResultValid(requestTime)) {
                            mapWeatherResult.value =
                                MapWeatherResult(
                                    errCode ?: 600,
                                    mapWeatherResult.value?.weather,
                                    requestTime,
                                    resultInfo ?: areaInfo
                                )
                        }
                    }

                    override fun onLocated(areaInfo: AreaInfo?, mjLocation: MJLocation?) {
                        // Only a low-accuracy fix with Wi-Fi off reports ACCURACY_LOW; otherwise
                        // this callback does nothing.
                        if (mjLocation != null && mjLocation.isLocAccuracyLow && !DeviceTool.isWifiEnable()) {
                            setResultUpdateStatus(
                                UpdateStatus(
                                    CITY_STATE.ACCURACY_LOW,
                                    areaInfo
                                )
                            )
                        }
                    }
                },
                updateType
            )
        }
    }

    /**
     * 传入经纬度，请求数据
     */
    fun requestMapDataWithPointPosition(mapChoosePoint: MapChoosePoint) {
        var tempPoint = mapChoosePoint
        // A point whose address equals this fixed text is not requested at all.
        if ("获取不到当前位置信息" == tempPoint.address) {
            return
        }
        // With permission, a location point drops its coordinates. Its extra then stays empty, so
        // the request runs as OTHER and the success path refills the point's names.
        if (tempPoint.isLocation && LocationPermissionManager.hasLocationPermission()) {
            tempPoint =
                MapChoosePoint(0.0, 0.0, tempPoint.address, tempPoint.road, tempPoint.isLocation)
        }
        this.choosePoint.value = tempPoint
        val area = AreaInfo()
        area.apply {
            // Every area built here is flagged as location. isMapNotLocation marks map-chosen
            // points, and the success and failure paths clear isLocation for those.
            isLocation = true
            cityName = tempPoint.address
            streetName = tempPoint.road
            extra =
                if (tempPoint.lat == 0.0 && tempPoint.lon == 0.0) "" else "${tempPoint.lat}@${tempPoint.lon}"
            isMapNotLocation = !tempPoint.isLocation
        }
        // An empty extra picks OTHER; coordinates pick SHORT_TIME_MAP.
        requestDataForAreaInfo(
            area,
            if (area.extra.isNullOrEmpty()) UPDATE_TYPE.OTHER else UPDATE_TYPE.SHORT_TIME_MAP
        )
    }

    fun setResultUpdateStatus(updateStatusValue: UpdateStatus) {
        updateStatus.value.apply {
            if (this == null) {
                return
            }
            var needDrop = false
            if (this.areaInfo == null) {
                return
            }
            if (updateStatusValue.areaInfo!!.isMapNotLocation && this.areaInfo.isMapNotLocation) {
                needDrop =
                        !(this.areaInfo.extra != null && this.areaInfo.extra == updateStatusValue.areaInfo?.extra)
            } else {
                if (updateStatusValue.areaInfo.isMapNotLocation) {
                    needDrop = true
                }
                if (this.areaInfo.isMapNotLocation) {
                    needDrop = true
                }
            }
            if (needDrop) return
        }
        updateStatus.value = updateStatusValue
    }

    /**
     * Changes the state of the held status object in place rather than setting a new value; only
     * when no status exists is a new one with no area set.
     */
    fun updateResultUpdateStatus(cityState: CITY_STATE) {
        updateStatus.value.apply {
            if (this != null) {
                this.status = cityState
            } else {
                updateStatus.value = UpdateStatus(cityState, null)
            }
        }
    }
}
