/*
 * Renders a weather widget that shows the current conditions, today's low and high, and three
 * life-index descriptions that each open their own detail page when tapped. updateView fills the
 * views from the current area's weather and stores each index's detail URL in urlList, keyed by
 * index code. It then calls setHotspotAction, which reads urlList to bind the three index
 * hotspots. The call order matters: the hotspots use URLs gathered in the same pass, or in earlier
 * passes, because urlList is a field that is never cleared. Rejected data shows the first-run
 * layout or a warning line instead.
 */
package com.dradenix.appwidget.original

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.SparseArray
import android.view.View

import androidx.core.content.ContextCompat

import com.dradenix.api.APIManager
import com.dradenix.appwidget.R
import com.dradenix.appwidget.WeatherRepeater
import com.dradenix.appwidget.core.EWidgetSize
import com.dradenix.appwidget.core.MJAppWidgetProvider
import com.dradenix.appwidget.hotspot.EHotspotPosition
import com.dradenix.appwidget.service.HotSpotService
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.AqiValueProvider
import com.dradenix.base.WeatherTemperature
import com.dradenix.base.WidgetWeatherDrawable
import com.dradenix.iapi.IIndexUrlApi
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.weatherprovider.provider.WeatherProvider
import com.squareup.picasso.Picasso

abstract class BaseView7910RemoteViewsX2(context: Context, layoutId: Int,
                                         clz: Class<out MJAppWidgetProvider>) : ViewRemoteViews(context, layoutId, clz) {

    /**
     * Keys are DRESS_CODE, RUN_CODE and FISH_CODE; put overwrites per key, so the size is at most
     * 3 and reaches 3 only once all three codes have been seen, possibly across several updates.
     */
    private var urlList: SparseArray<String>? = SparseArray()

    /**
     * The open-app click on content_layout (request code 52, widgetsize 52) is bound first on
     * every call; the index hotspots follow only when urlList holds exactly three entries.
     */
    override fun setHotspotAction(context: Context) {
        val path = context.packageName
        val intent = Intent(context, HotSpotService::class.java)
        val intent2 = Intent(context, HotSpotService::class.java)
        val intent3 = Intent(context, HotSpotService::class.java)
        val intent4 = Intent(context, HotSpotService::class.java)
        intent4.action = path + EHotspotPosition.OPEN_APP.mActionSuffix
        intent4.putExtra("widgetsize", 52)
        val pendingIntent1 = getSupportPendingIntent(context, 52, intent4, PendingIntent.FLAG_UPDATE_CURRENT)
        setOnClickPendingIntent(R.id.content_layout, pendingIntent1)

        if (urlList == null) return

        urlList?.let {

            // If any of the three codes has not been stored yet, none of the three index hotspots
            // is bound on this call.
            if (it.size() != 3) return

            intent.action = path + EHotspotPosition.INDEX_DETAIL.mActionSuffix
            intent.putExtra("widgetsize", 52)
            intent.putExtra("index_url", it[DRESS_CODE])

            intent2.action = path + EHotspotPosition.INDEX_DETAIL.mActionSuffix
            intent2.putExtra("widgetsize", 52)
            intent2.putExtra("index_url", it[RUN_CODE])

            intent3.action = path + EHotspotPosition.INDEX_DETAIL.mActionSuffix
            intent3.putExtra("widgetsize", 52)
            intent3.putExtra("index_url", it[FISH_CODE])

            // The three INDEX_DETAIL intents are equal under Intent.filterEquals, which ignores
            // extras. The distinct request codes 522, 523 and 524 keep three separate
            // PendingIntents; with a shared code, FLAG_UPDATE_CURRENT would leave all three
            // carrying the last URL. The index extras 2, 3 and 4 tell the service which slot was
            // tapped.
            intent.putExtra("index", 2)
            val pendingIntent2 = getSupportPendingIntent(context, 522, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            setOnClickPendingIntent(R.id.hot_spot_1, pendingIntent2)

            intent2.putExtra("index", 3)
            val pendingIntent3 = getSupportPendingIntent(context, 523, intent2, PendingIntent.FLAG_UPDATE_CURRENT)
            setOnClickPendingIntent(R.id.hot_spot_2, pendingIntent3)

            intent3.putExtra("index", 4)
            val pendingIntent4 = getSupportPendingIntent(context, 524, intent3, PendingIntent.FLAG_UPDATE_CURRENT)
            setOnClickPendingIntent(R.id.hot_spot_3, pendingIntent4)
        }
    }

    /**
     * Same flow as the single-hotspot variant up to the temperature, then adds the range, the
     * indices and the hotspot binding. The early returns on a null detail or condition also skip
     * the index loop and setHotspotAction.
     */
    override fun updateView(context: Context) {
        val repeater = WeatherRepeater()
        val weather = repeater.currAreaWeather
        if (checkData(context, weather)) {
            setViewVisibility(R.id.il_first_white_5x2, View.GONE)
            val detail = weather?.mDetail ?: return
            val condition = detail.mCondition
            //含有定位标识
            if (weather.isLocation) {
                setViewVisibility(R.id.iv_widget_location, View.VISIBLE)
            } else {
                setViewVisibility(R.id.iv_widget_location, View.INVISIBLE)
            }

            // 网络错误
            if (!DeviceTool.isConnected()) {
                setViewVisibility(R.id.iv_city_icon, View.VISIBLE)
                setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn)
                setTextViewText(R.id.tv_city_name, context.getString(R.string.widget_network_error))
            } else {
                setViewVisibility(R.id.iv_city_icon, View.GONE)
                setTextViewText(R.id.tv_city_name, "")
                if (!TextUtils.isEmpty(detail.mCityName)) {
                    setTextViewText(R.id.tv_widget_city_name, detail.mCityName)
                }
            }

            if (condition == null) {
                return
            }
            updateWeatherTime(AppDelegate.getAppContext(), weather)
            //空气质量
            val aqi = detail.mAqi
            // The AQI level selects both the text color resource and the badge background; without
            // a description the badge is hidden but keeps its space.
            if (aqi != null && !TextUtils.isEmpty(aqi.mDescription)) {
                setViewVisibility(R.id.tv_weather_aqi, View.VISIBLE)
                setTextViewText(R.id.tv_weather_aqi, aqi.mDescription)
                val color = ContextCompat.getColor(context, AqiValueProvider.getIndexColor(detail.mAqi.mLevel))
                setTextColor(R.id.tv_weather_aqi, color)
                setInt(R.id.tv_weather_aqi, "setBackgroundResource",
                        AqiValueProvider.getWidgetAqiWidget(detail.mAqi.mLevel))
            } else {
                setViewVisibility(R.id.tv_weather_aqi, View.INVISIBLE)
            }
            // 天气图标，44 为未知图标
            if (condition.mIcon != 44) {
                val url = WidgetBgDrawable().getWeatherDrawable(widgetSize, condition.mIcon)
                // Blocking Picasso load; errors are only logged, so the old background and the
                // rest of the update are unaffected.
                try {
                    val bitmap = Picasso.get().load(url).transform(RoundedCornersTransformation(10, 0)).get()
                    if (bitmap != null) {
                        setImageViewBitmap(R.id.iv_widget_weather_bg, bitmap)
                    }
                } catch (e: Exception) {
                    MJLogger.e("BaseView7910RemoteViewsX2", e)
                }
                /* widget背景end */
                val day = DateFormatTool.isTimeBetween(condition.mSunRise, condition.mSunSet, System.currentTimeMillis())
                val icon = WidgetWeatherDrawable(condition.mIcon).getWeatherDrawable(day)
                setImageViewResource(R.id.iv_widget_weather, icon)
            }
            // -100 means no reading; the text keeps its previous value.
            if (condition.mTemperature != -100) {
                val temperature = WeatherTemperature(condition.mTemperature)
                setTextViewText(R.id.tv_tempture, "${temperature.value}°")
            }
            val foreCastDayList = weather.mDetail.mForecastDayList.mForecastDay
            // getTodayIndex picks today's entry using the area's time zone; the bound check skips
            // the range when the index is past the end, for example index 5 in a five-item list.
            val todayIndex = WeatherProvider.getInstance().getTodayIndex(detail.timeZone, foreCastDayList)
            if (todayIndex < foreCastDayList.size) {
                val forecastDay = foreCastDayList[todayIndex]
                if (null != forecastDay) {
                    // Example: a low of 12 and a high of 20 (as WeatherTemperature values) give
                    // "12° | 20°".
                    val low = WeatherTemperature(forecastDay.mTemperatureLow).value.toString() + "°"
                    val high = WeatherTemperature(forecastDay.mTemperatureHigh).value.toString() + "°"
                    val temperature = "$low | $high"
                    setTextViewText(R.id.tv_tempture_range, temperature)
                }
            }
            if (!TextUtils.isEmpty(condition.mCondition)) {
                setTextViewText(R.id.tv_weather, weather.mDetail.mCondition.mCondition)
            }
            // If no IIndexUrlApi is registered, the loop is skipped and urlList keeps the URLs
            // from earlier updates.
            val iIndexUrlApi = APIManager.getLocal(IIndexUrlApi::class.java)
            detail.mIndexList?.let {
                val indexList = it.mIndex ?: return@let
                if (iIndexUrlApi == null) return@let
                // Each matching index writes its description to a fixed text view and stores the
                // URL built by getIndexUrl from the weather and its own URL; a duplicate code
                // later in the list overwrites the earlier entry.
                for (index in indexList) {
                    // Codes other than 20, 26 and 28 are ignored.
                    when (index.mCode) {
                        DRESS_CODE -> {
                            val url = index.mUrl
                            val indexDetailUrl = iIndexUrlApi.getIndexUrl(weather, url)
                            setTextViewText(R.id.tv_l21, index.mDescription)
                            urlList?.put(DRESS_CODE, indexDetailUrl)

                        }

                        RUN_CODE -> {
                            val url = index.mUrl
                            val indexDetailUrl = iIndexUrlApi.getIndexUrl(weather, url)
                            urlList?.put(RUN_CODE, indexDetailUrl)
                            setTextViewText(R.id.tv_l22, index.mDescription)
                        }

                        FISH_CODE -> {
                            setTextViewText(R.id.tv_l23, index.mDescription)
                            val url = index.mUrl
                            val indexDetailUrl = iIndexUrlApi.getIndexUrl(weather, url)
                            urlList?.put(FISH_CODE, indexDetailUrl)
                        }
                    }
                }
            }
        } else {
            // Rejected data: first-run layout when no city exists, otherwise a warning line; the
            // range and index texts are not touched on this path.
            if (repeater.cityCount == 0) {
                setViewVisibility(R.id.il_first_white_5x2, View.VISIBLE)
            } else {
                setViewVisibility(R.id.rl_weather_widget, View.VISIBLE)
                setViewVisibility(R.id.il_first_white_5x2, View.GONE)
                if (!DeviceTool.isConnected()) {
                    setViewVisibility(R.id.iv_city_icon, View.VISIBLE)
                    setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn)
                    setTextViewText(R.id.tv_city_name, context.getString(R.string.widget_network_error))
                } else {
                    val areaInfo = MJAreaManager.getCurrentArea()
                    // A location-based current area gets the location error; otherwise the server
                    // error is shown.
                    if (areaInfo != null && areaInfo.isLocation) {//定位失败
                        setViewVisibility(R.id.iv_city_icon, View.VISIBLE)
                        setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn)
                        setTextViewText(R.id.tv_city_name, context.getString(R.string.location_error))
                    } else {
                        setViewVisibility(R.id.iv_city_icon, View.VISIBLE)
                        setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn)
                        setTextViewText(R.id.tv_city_name, context.getString(R.string.widget_server_error))
                    }
                }

            }
        }
        //设置热点
        setHotspotAction(context)
    }

    /**
     * Passed to WidgetBgDrawable to choose the background image URL.
     */
    abstract val widgetSize : EWidgetSize

    /**
     * Left empty, so no background layer is applied here.
     */
    override fun updateBackgraoundLayer(context: Context) {
    }

    /**
     * The three codes are both the mCode values matched in updateView and the keys of urlList.
     */
    companion object {
        const val TAG = "BaseView7910RemoteViewsX2"
        const val DRESS_CODE = 20
        const val RUN_CODE = 26
        const val FISH_CODE = 28
    }
}
