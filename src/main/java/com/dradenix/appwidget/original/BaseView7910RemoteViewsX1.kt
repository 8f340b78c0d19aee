/*
 * Renders a weather widget's RemoteViews for the current area and binds a tap on the whole content
 * area to HotSpotService. updateView takes the current area's weather from a WeatherRepeater. When
 * checkData accepts it, updateView fills in the location marker, the city name or a network
 * warning, the update time and the air-quality badge. It also sets a rounded background bitmap
 * loaded through Picasso, the day or night condition icon, the temperature and the condition text.
 * When the data is rejected, it shows either the first-run layout (no cities) or a warning line
 * chosen by connectivity and area type, plus two weekday labels. Subclasses supply the size used
 * to pick the background and the size sent with the click.
 */
package com.dradenix.appwidget.original

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat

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
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import com.squareup.picasso.Picasso

/**
 * Concrete subclasses only provide hotSpotSize and widgetSize; the layout they pass must contain
 * every view id this class writes to.
 */
abstract class BaseView7910RemoteViewsX1(context: Context, layoutId: Int,
                                         clz: Class<out MJAppWidgetProvider>) : ViewRemoteViews(context, layoutId, clz) {

    /**
     * Left empty, so this class applies no background layer.
     */
    override fun updateBackgraoundLayer(context: Context) {
    }

    /**
     * A single PendingIntent with request code 41 sends a tap on content_layout to HotSpotService.
     * Its action is the package name plus the open-app suffix, and it carries hotSpotSize as the
     * widgetsize extra. FLAG_UPDATE_CURRENT makes a later call with the same code and an equal
     * intent replace the stored extras.
     */
    override fun setHotspotAction(context: Context) {
        val path = context.packageName
        val intent = Intent(context, HotSpotService::class.java)
        intent.action = path + EHotspotPosition.OPEN_APP.mActionSuffix
        intent.putExtra("widgetsize", hotSpotSize)
        val pendingIntent = getSupportPendingIntent(context, 41, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        setOnClickPendingIntent(R.id.content_layout, pendingIntent)
    }

    /**
     * RemoteViews only record the calls actually made, so each early return below leaves the later
     * views showing what the previous update gave them.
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
            // A null AQI or empty description hides the badge with INVISIBLE, which keeps its
            // space in the layout. The level picks a color resource, resolved to a color int by
            // ContextCompat, and a background drawable applied through the reflective
            // setBackgroundResource call.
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
                /* widget背景 start*/
                val url = WidgetBgDrawable().getWeatherDrawable(widgetSize, condition.mIcon)
                // Picasso's get() loads synchronously and blocks the calling thread; any failure
                // is caught and logged so the rest of the update still runs, leaving the previous
                // background in place.
                try {
                    val bitmap = Picasso.get().load(url).transform(RoundedCornersTransformation(10, 0)).get()
                    if (bitmap != null) {
                        setImageViewBitmap(R.id.iv_widget_weather_bg, bitmap)
                    }
                } catch (e: Exception) {
                    MJLogger.e("BaseView7910RemoteViewsX1", e)
                }
                /* widget背景end */
                val day = DateFormatTool.isTimeBetween(condition.mSunRise, condition.mSunSet, System.currentTimeMillis())
                val icon = WidgetWeatherDrawable(condition.mIcon).getWeatherDrawable(day)
                setImageViewResource(R.id.iv_widget_weather, icon)
            }
            // A value of -100 is treated as no reading, so the previous temperature text stays.
            if (condition.mTemperature != -100) {
                val temperature = WeatherTemperature(condition.mTemperature)
                setTextViewText(R.id.tv_tempture, "${temperature.value}°")
            }
            if (!TextUtils.isEmpty(condition.mCondition)) {
                setTextViewText(R.id.tv_widget_weather, weather.mDetail.mCondition.mCondition)
            }

        } else {
            // With no city at all, only the first-run layout is shown and no warning text is set.
            if (repeater.cityCount == 0) {
                setViewVisibility(R.id.il_first_white_5x2, View.VISIBLE)
            } else {
                updateDate(context)
                setViewVisibility(R.id.rl_weather_widget, View.VISIBLE)
                setViewVisibility(R.id.il_first_white_5x2, View.GONE)
                if (!DeviceTool.isConnected()) {
                    setViewVisibility(R.id.iv_city_icon, View.VISIBLE)
                    setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn)
                    setTextViewText(R.id.tv_city_name, context.getString(R.string.widget_network_error))
                } else {
                    val areaInfo = MJAreaManager.getCurrentArea()
                    // A location-based current area gets the location error; any other area, or
                    // none, gets the server error.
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
    }

    /**
     * Sent as the widgetsize extra of the open-app click.
     */
    abstract val hotSpotSize : Int

    /**
     * Passed to WidgetBgDrawable to choose the background image URL.
     */
    abstract val widgetSize : EWidgetSize
    /**
     * Looks up two weekday names in R.array.day_week at the indices DateFormatTool returns for
     * arguments 3 and 2; an index outside the array throws ArrayIndexOutOfBoundsException.
     */
    private fun updateDate(context: Context) {
        var index = DateFormatTool.getDateIndexInWeek(3)
        setTextViewText(R.id.tv_third_time, context.resources.getStringArray(R.array.day_week)[index])
        index = DateFormatTool.getDateIndexInWeek(2)
        setTextViewText(R.id.tv_second_time, context.resources.getStringArray(R.array.day_week)[index])
    }
}
