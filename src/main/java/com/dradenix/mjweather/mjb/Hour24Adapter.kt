/*
 * Binds an hourly forecast list to RecyclerView rows, one per entry of mForecastHour, showing
 * time, weather icon, condition, wind, temperature and AQI. setForecastList must run first: it
 * stores the list, time zone and sunrise/sunset times and builds the calendars that isNowHour
 * reuses. For each row, onBindViewHolder asks isNowHour whether the entry is the current hour, to
 * pick label and styling, and asks isDaytime to choose the day or night icon.
 */
package com.dradenix.mjweather.mjb

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.base.AqiValueProvider
import com.dradenix.base.WeatherLinearDrawable
import com.dradenix.preferences.units.UNIT_SPEED
import com.dradenix.preferences.units.UNIT_TEMP
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.DeviceTool
import com.dradenix.weatherprovider.data.ForecastHourList
import java.util.Calendar
import java.util.TimeZone
import moji.com.mjweather.R

class Hour24Adapter(var context: Context) :
    RecyclerView.Adapter<Hour24Adapter.Hour24ViewHolder>() {


    private val inflater: LayoutInflater
    private var forecastList: ForecastHourList? =
        null
    /**
     * Scratch calendars in the forecast zone, created by setForecastList and overwritten on every
     * isNowHour call; while null, isNowHour returns false.
     */
    private var nowCalendar: Calendar? = null
    private var targetCalendar: Calendar? = null

    private var timeZone: TimeZone? = null
    /**
     * Only the time of day of these instants in timeZone matters to isDaytime, not their date.
     */
    private var sunriseMillis: Long = 0
    private var sunsetMillis: Long = 0

    init {
        inflater = LayoutInflater.from(this.context)
    }

    /**
     * True only when the time of day lies strictly between sunrise and sunset, so a time equal to
     * either counts as night. Needs timeZone, so it must not run before setForecastList.
     */
    private fun isDaytime(timeMillis: Long): Boolean {
        val zone = timeZone!!
        val current = Calendar.getInstance(zone)
        current.timeZone = zone
        current.timeInMillis = timeMillis

        val start = Calendar.getInstance()
        start.timeZone = zone
        start.     timeInMillis = sunriseMillis

        val end = Calendar.getInstance()
        end.timeZone = zone
        end.timeInMillis = sunsetMillis

        // Compare only the time of day by moving all three to the same date
        current[Calendar.DAY_OF_YEAR] = 0
        current[Calendar.YEAR] = 2016

        start[Calendar.DAY_OF_YEAR] = 0
        start[Calendar.YEAR] = 2016

        end[Calendar.DAY_OF_YEAR] = 0
        end[Calendar.YEAR] = 2016

        return current.after(start) && current.before(end)
    }

    /**
     * Zero when no list was set or its hour array is null.
     */
    override fun getItemCount(): Int {
        return if (forecastList == null || forecastList!!.mForecastHour == null) 0 else forecastList!!.mForecastHour!!.size
    }

    /**
     * Truncates the current time to its hour, moving to the next hour once past minute 55, and
     * compares it with target truncated the same way. Example: at 14:57 the clock becomes 15:00,
     * so an entry predicted for 15:00 or 15:40 matches; at 23:57 the hour is set to 24, which the
     * lenient calendar rolls to 00:00 of the next day.
     */
    fun isNowHour(target: Long): Boolean {
        if (null == nowCalendar || null == targetCalendar) {
            return false
        }

        nowCalendar!!.timeInMillis = System.currentTimeMillis()
        targetCalendar!!.timeInMillis = target

        if (nowCalendar!!.get(Calendar.MINUTE) > 55) {
            nowCalendar!![Calendar.HOUR_OF_DAY] = nowCalendar!!.get(Calendar.HOUR_OF_DAY) + 1
        }
        nowCalendar!![Calendar.MINUTE] = 0
        nowCalendar!![Calendar.SECOND] = 0
        nowCalendar!![Calendar.MILLISECOND] = 0

        targetCalendar!![Calendar.MINUTE] = 0
        targetCalendar!![Calendar.SECOND] = 0
        targetCalendar!![Calendar.MILLISECOND] = 0



        return nowCalendar!!.compareTo(targetCalendar!!) == 0
    }

    /**
     * Replaces all previous state, then notifyDataSetChanged rebinds every row.
     */
    fun setForecastList(
        forecastHourList: ForecastHourList,
        timeZone: TimeZone,
        sunrise: Long,
        sunset: Long
    ) {
        this.forecastList = forecastHourList
        this.timeZone = timeZone
        val zone = this.timeZone!!
        nowCalendar = Calendar.getInstance(zone)
        nowCalendar?.timeZone = zone
        targetCalendar = Calendar.getInstance(zone)
        targetCalendar?.timeZone = timeZone
        this.sunriseMillis = sunrise
        this.sunsetMillis = sunset
        notifyDataSetChanged()
    }

    /**
     * Positions past the list size, and null hour entries, leave the holder showing whatever it
     * held before.
     */
    override fun onBindViewHolder(holder: Hour24ViewHolder, position: Int) {
        val size = if (forecastList == null  || forecastList!!.mForecastHour == null) 0 else forecastList!!.mForecastHour!!.size
        if (position >= size) {
            return
        }

        if (null != forecastList && null != forecastList!!.mForecastHour) {
            val hour = forecastList!!.mForecastHour!![position]
            if (null != hour) {
                val typeface: Typeface
                val color: Int

                // 当前小时
                if (isNowHour(hour.mPredictTime)) {
                    holder.mTv24Date.setText(R.string.now)
                    holder.mLL24Item.setBackgroundResource(R.drawable.mjb_hour_now_back)
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    color = DeviceTool.getColorById(R.color.c_323232)
                } else {
                    // Both branches set background, label, typeface and colour because recycled
                    // holders would otherwise keep the styling of their previous row.
                    holder.mLL24Item.setBackgroundColor(Color.WHITE)
                    holder.mTv24Date.text = DateFormatTool.format(hour.mPredictTime,
                        if (DateFormat.is24HourFormat(context)) "HH:mm" else "h:mm"
                    )
                    typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    color = DeviceTool.getColorById(R.color.c_999999)
                }

                holder.mTv24Date.typeface = typeface
                holder.mTv24Cond.typeface = typeface
                holder.mTv24Wind.setTextColor(color)
                holder.mTv24Temp.setTextColor(color)

                holder.mIv24Icon.setBackgroundResource(
                    WeatherLinearDrawable.getWeatherIconResourceId(
                        hour.mIcon,
                        isDaytime(hour.mPredictTime)
                    ))
                holder.mTv24Cond.text = hour.mCondition
                // Example: 36 km/h divided by 3.6 gives 10 m/s, which is then formatted in the
                // user's speed unit.
                val windSpeed = (hour.mWindSpeed / 3.6f).toDouble()// 数据返回的是km/h
                val windDescription = UNIT_SPEED.getWindDescription(
                    UNIT_SPEED.getCurSpeedStrFromMeterPerSecond(windSpeed, false),
                    windSpeed
                )
                // A description longer than two characters goes on its own line under the wind
                // direction; a shorter one stays on the same line after a space.
                if (null != windDescription && windDescription.length > 2) {
                    holder.mTv24Wind.setText(hour.mWindDir + "\n" + windDescription)
                } else {
                    holder.mTv24Wind.setText(hour.mWindDir + " " + windDescription)
                }

                holder.mTv24Temp.setText(
                    UNIT_TEMP.getValueStringByCurrentUnitTemp(hour.mTemperature, true).toString()
                )

                // A zero AQI hides the badge; otherwise a 6 dp circle picked by mAqiLevel sits
                // left of the number. Visibility is set in both branches for recycled rows.
                if (hour.mAqiValue == 0) {
                    holder.mTv24Aqi.visibility = View.GONE
                } else {
                    holder.mTv24Aqi.visibility = View.VISIBLE
                    holder.mTv24Aqi.text = hour.mAqiValue.toString()
                    val drawable = ContextCompat.getDrawable(context, AqiValueProvider.getAqiCircleBG(hour.mAqiLevel))
                    val drawableSize = DeviceTool.dp2px(6)
                    // setCompoundDrawables draws with the bounds already on the drawable, so they
                    // are set here to fix its size.
                    drawable?.setBounds(0, 0, drawableSize, drawableSize)
                    holder.mTv24Aqi.setCompoundDrawables(drawable, null, null, null)
                    holder.mTv24Aqi.compoundDrawablePadding = DeviceTool.dp2px(2f)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Hour24ViewHolder {
        val view = inflater.inflate(R.layout.mjb_layout_24hours_item, null)
        return Hour24ViewHolder(view)
    }

    /**
     * Looks up each row view once, when the holder is created, so binding does not search the view
     * tree again.
     */
    class Hour24ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var mLL24Item: LinearLayout = itemView.findViewById(R.id.ll_24_item)
        var mTv24Date: TextView = itemView.findViewById(R.id.tv_24_item_time)
        var mTv24Aqi: TextView = itemView.findViewById(R.id.tv_24_item_aqi)
        var mTv24Temp: TextView = itemView.findViewById(R.id.tv_24_item_temp)
        var mTv24Cond: TextView = itemView.findViewById(R.id.tv_24_item_cond)
        var mTv24Wind: TextView = itemView.findViewById(R.id.tv_24_item_wind)
        var mIv24Icon: ImageView = itemView.findViewById(R.id.iv_24_item_icon)
    }
}
