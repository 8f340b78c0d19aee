/*
 * Fetches short-term radar data into a ShortDataResp for a BaseShortApiCallback, and separately
 * gathers a city's operation events into an EventModel. requestShortDataByTimer sends non-location
 * requests to requestShortDataNoLocationPosition, which updates an ad-hoc coordinate area through
 * listener callbacks. Location requests instead run a blocking update in a coroutine on the IO
 * executor, read the cached weather back and call back on the main thread. requestJob holds only
 * the latest location request.
 */
package com.dradenix.mjweather.shorttimedetail.model

import android.text.TextUtils
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.sfc.forecast.ShortDataResp
import com.dradenix.location.entity.MJLocation
import com.dradenix.mjweather.shorttimedetail.weather.BaseShortApiCallback
import com.dradenix.opevent.OperationEventManager
import com.dradenix.opevent.OperationEventPosition
import com.dradenix.opevent.model.OperationEvent
import com.dradenix.opevent.model.OperationEventPage
import com.dradenix.opevent.model.OperationEventRegion
import com.dradenix.requestcore.MJException
import com.dradenix.tool.thread.MJThreadManager
import com.dradenix.tool.thread.ThreadType
import com.dradenix.weatherprovider.data.Weather
import com.dradenix.weatherprovider.provider.WeatherProvider
import com.dradenix.weatherprovider.update.Result
import com.dradenix.weatherprovider.update.WeatherUpdateListener
import com.dradenix.weatherprovider.update.WeatherUpdater
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShortDateModel {
    /**
     * 定时拉取时的请求job
     **/
    private var requestJob: Job? = null

    /**
     * Only error codes 17 and 10 become 603; any other code, and a null one, becomes 199.
     */
    private fun mapHttpErrorCode(errorCode: Int?): Int{
        return if (errorCode == 17 || errorCode == 10){
            603
        }else{
            199
        }
    }

    fun requestShortDataNoLocationPosition(lon: Double, lat: Double, respMJHttpCallback: BaseShortApiCallback<ShortDataResp>) {
        val areaInfo = AreaInfo()
        areaInfo.isLocation = true
        areaInfo.extra = "$lat@$lon"
        val weatherUpdater = WeatherUpdater(false)
        weatherUpdater.updateWeather(areaInfo, object : WeatherUpdateListener {

            override fun onLocated(info: AreaInfo?, location: MJLocation?) {
            }

            override fun onFailure(infos: MutableList<AreaInfo>?, result: Result?) {
                respMJHttpCallback.onFailed(MJException(mapHttpErrorCode(result?.getErrorCode(areaInfo))))
            }

            override fun onSuccess(weathers: MutableList<Weather>?, result: Result?) {
                // A success callback still fails with 600 unless every update succeeded and the
                // list has a non-null first weather, which is taken as the result for this single
                // area.
                if (result == null ||
                    !result.isAllSuccess ||
                    weathers.isNullOrEmpty() ||
                    weathers[0] == null
                ) {
                    respMJHttpCallback.onFailed(MJException(600))
                    return
                }
                val weather = weathers[0]
                // Missing short data also fails with 600 rather than passing a ShortDataResp with
                // null radar data.
                if (weather.mDetail?.mShortData == null) {
                    respMJHttpCallback.onFailed(MJException(600))
                    return
                }
                respMJHttpCallback.onSuccess(buildShortDataResp(weather))
            }
        }, WeatherUpdater.UPDATE_TYPE.SHORT_TIME_MAP)
    }

    /**
     * 定时拉取
     */
    fun requestShortDataByTimer(
        lon: Double,
        lat: Double,
        isLocation: Boolean,
        respMJHttpCallback: BaseShortApiCallback<ShortDataResp>
    ) {
        // Coordinate requests bypass requestJob, so they neither cancel nor get cancelled by a
        // pending location request.
        if (!isLocation) {
            requestShortDataNoLocationPosition(lon, lat, respMJHttpCallback)
            return
        }
        // Cancelling the previous job keeps one location request live; the blocking update is not
        // interrupted, but withContext checks for cancellation, so an outdated job throws there
        // instead of calling back.
        requestJob?.cancel()
        requestJob = GlobalScope.launch(
            MJThreadManager.getInstance().getExecutor(ThreadType.IO_THREAD).asCoroutineDispatcher()
        ) {
            val areaInfo = MJAreaManager.getLocationArea()
            val result =
                WeatherUpdater(false).updateWeatherSync(areaInfo, WeatherUpdater.UPDATE_TYPE.SHORT_TIME)
            if (result == null) {
                withContext(Dispatchers.Main) {
                    respMJHttpCallback.onFailed(MJException(199))
                }

            } else if (result.isAllSuccess) {
                // The data is read back from WeatherProvider for the same area instead of from the
                // result, and there is no 600 check, so onSuccess may carry a ShortDataResp whose
                // radarData is null.
                val weather: Weather? = WeatherProvider.getInstance().getWeather(areaInfo)
                val buildShortData = buildShortDataResp(weather)
                withContext(Dispatchers.Main) {
                    respMJHttpCallback.onSuccess(buildShortData)
                }
            } else {
                val errorCode = result.getErrorCode(areaInfo)
                withContext(Dispatchers.Main) {
                    respMJHttpCallback.onFailed(MJException(mapHttpErrorCode(errorCode)))
                }
            }
        }
    }


    /**
     * A null weather or missing detail yields a ShortDataResp with radarData null rather than an
     * error.
     */
    private fun buildShortDataResp(weather: Weather?): ShortDataResp {
        val shortDataResp = ShortDataResp()
        shortDataResp.radarData = weather?.mDetail?.mShortData
        return shortDataResp
    }


    companion object {
        /**
         * Looks up three operation-event positions for the city on the short detail page; each
         * field of the returned EventModel stays as constructed when its event is absent or fails
         * its check.
         */
        fun checkResult(cityid: Int): EventModel {
            val eventModel = EventModel()
            val rainEvent: OperationEvent? =
                OperationEventManager.getInstance().getEventByPosition(
                    OperationEventPosition(
                        cityid,
                        OperationEventPage.P_SHORT_DETAIL,
                        OperationEventRegion.R_SHORT_DETAIL_RAIN_MAP
                    )
                )
            // The rain event counts only with a non-empty picture_path.
            if (rainEvent != null && !TextUtils.isEmpty(rainEvent.picture_path)) {
                eventModel.mRain = rainEvent
            }
            val me_service_top_content =
                OperationEventManager.getInstance().getEventByPositionClean(
                    OperationEventPosition(
                        cityid,
                        OperationEventPage.P_SHORT_DETAIL,
                        OperationEventRegion.R_SHORT_DETAIL_SERVICE_TOP_CONTENT
                    )
                )
            me_service_top_content?.entrance_res_list?.let {
                // A list with fewer than two entries is ignored, so a single entry leaves mEvents
                // unset.
                if (it.size >= 2) {
                    eventModel.mEvents = it
                }
            }
            val thunderEvent: OperationEvent? =
                OperationEventManager.getInstance().getEventByPosition(
                    OperationEventPosition(
                        cityid,
                        OperationEventPage.P_SHORT_DETAIL,
                        OperationEventRegion.R_SHORT_DETAIL_THUNDER_MAP
                    )
                )

            // For thunder only presence matters: no picture is required, and only a flag is
            // stored, not the event.
            if (thunderEvent != null) {
                eventModel.mHasThunderStormEntry = true
            }

            return eventModel
        }
    }
}
