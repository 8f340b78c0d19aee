/*
 * Binds a list of daily forecasts into RecyclerView rows, each showing weekday, date, day and
 * night icons and conditions, temperatures, wind, an air quality label and two temperature bars.
 * setForecastList must be called first: it stores the list, time zone and lowest temperature,
 * works out how many pixels one degree adds to a bar, and then refreshes every row.
 * onBindViewHolder asks for today's position on each bind and styles past, today and future rows
 * differently. Clicks on a row's content frame go to an optional OnItemClickListener held by the
 * adapter.
 */
package com.dradenix.mjweather.mjb

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.base.AqiValueProvider
import com.dradenix.base.WeatherLinearDrawable
import com.dradenix.preferences.units.UNIT_SPEED
import com.dradenix.preferences.units.UNIT_TEMP
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.Utils
import com.dradenix.weatherprovider.data.ForecastDayList
import com.dradenix.weatherprovider.provider.WeatherProvider
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import moji.com.mjweather.R

class Days15Adapter(context: Context) : RecyclerView.Adapter<Days15Adapter.Days15ViewHolder>() {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so entry 0 is read for Sunday and entry 6 for
     * Saturday.
     */
    private val weekNames: Array<String> = context.resources.getStringArray(R.array.week_array_s)
    /**
     * A bar for the lowest temperature is MIN_BAR_HEIGHT tall, and the rest of DEFAULT_BAR_HEIGHT
     * is spread over the temperature range.
     */
    private val DEFAULT_BAR_HEIGHT: Int = DeviceTool.dp2px(56F)
    private val MIN_BAR_HEIGHT: Int = DeviceTool.dp2px(5F)
    private var pixelsPerDegree = 1

    private val dateFormat = SimpleDateFormat("MM/dd", context.resources.configuration.locale)
    private val inflater = LayoutInflater.from(context)

    var context = context

    private var forecastList: List<ForecastDayList.ForecastDay>? = null
    private var timeZone: TimeZone? = null
    private var todayIndex = 0
    private var lowestTemp = 0

    /**
     * Stays null until setForecastList runs; the weekday lookup then falls back to entry 0.
     */
    private var calendar: Calendar? = null

    override fun getItemCount(): Int {
        return forecastList?.size ?: 0
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setForecastList(
        forecastList: List<ForecastDayList.ForecastDay>,
        timeZone: TimeZone,
        sunRise: Long,
        sunSet: Long,
        lowestTemp: Int,
        tempScope: Int,
    ) {
        this.forecastList = forecastList
        // The calendar uses the forecast's time zone, so weekdays follow local dates there.
        // Setting Monday as first day does not change the DAY_OF_WEEK numbers read at bind time.
        calendar = Calendar.getInstance(timeZone, context.resources.configuration.locale)
        calendar!!.firstDayOfWeek = Calendar.MONDAY
        this.timeZone = timeZone
        this.lowestTemp = lowestTemp
        // Integer division: at density 2, (112 - 10) / 10 degrees gives 10 px per degree. A
        // tempScope of 0 throws ArithmeticException. A scope wider than the pixel span gives 0, so
        // every bar stays at MIN_BAR_HEIGHT.
        pixelsPerDegree = (DEFAULT_BAR_HEIGHT - MIN_BAR_HEIGHT) / tempScope
        // Formats MM/dd in the forecast's zone, matching the weekday computed from the calendar.
        dateFormat.timeZone = timeZone
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: Days15ViewHolder, position: Int) {
        // Guards rows past the end of the list, including when no list has been set.
        if (position >= (forecastList?.size ?: 0)) {
            return
        }
        forecastList?.get(position)?.let { forecastDay ->
            todayIndex = WeatherProvider.getInstance().getTodayIndex(timeZone, forecastList)
            // Stays -1 only for today's row; as an ARGB int, -1 is opaque white.
            var weekColor = -1
            val textColor: Int
            val bgColor: Int
            val mainColor: Int
            if (position == todayIndex) {
                textColor = DeviceTool.getColorById(R.color.c_323232)
                bgColor = DeviceTool.getColorById(R.color.c_fafafa)
                // Only today's weekday gets this background. The other branches clear it, because
                // a recycled holder may still carry it.
                viewHolder.mTv15Week.setBackgroundResource(R.drawable.mjb_day_15_today_back)
                mainColor = textColor
            } else {
                if (position < todayIndex) {
                    textColor = DeviceTool.getColorById(R.color.c_323232_50)
                    viewHolder.mTv15Week.background = null
                    weekColor = textColor
                    mainColor = weekColor
                } else {
                    textColor = DeviceTool.getColorById(R.color.c_999999)
                    mainColor = DeviceTool.getColorById(R.color.c_323232)
                    viewHolder.mTv15Week.background = null
                    weekColor = mainColor
                }
                // Opaque white background for every row except today's.
                bgColor = -1
            }
            viewHolder.mTv15Date.setTextColor(textColor)
            viewHolder.mTv15Week.setTextColor(weekColor)
            viewHolder.mTv15DayCond.setTextColor(mainColor)
            viewHolder.mTv15NightCond.setTextColor(mainColor)
            viewHolder.mTv15WindDir.setTextColor(textColor)
            viewHolder.mTv15WindLevel.setTextColor(textColor)
            viewHolder.mTv15Aqi.setTextColor(mainColor)
            viewHolder.mFlContainer.setBackgroundColor(bgColor)
            if (position == todayIndex) {
                viewHolder.mTv15Week.setText(R.string.today_s)
            } else {
                calendar?.timeInMillis = forecastDay.mPredictDate
                // For example, a Wednesday reads DAY_OF_WEEK 4 and shows weekNames[3].
                val index = (calendar?.get(Calendar.DAY_OF_WEEK) ?: 1) - 1
                viewHolder.mTv15Week.text = weekNames[index]
            }
            viewHolder.mTv15Date.setText(dateFormat.format(Date(forecastDay.mPredictDate)))
            viewHolder.mIv15DayIcon.setBackgroundResource(
                WeatherLinearDrawable.getWeatherIconResourceId(
                    forecastDay.mIconDay,
                    true
                )
            )
            viewHolder.mIv15NightIcon.setBackgroundResource(
                WeatherLinearDrawable.getWeatherIconResourceId(
                    forecastDay.mIconNight,
                    false
                )
            )
            // Past rows show dimmed icons. Alpha is set back to 1 otherwise, because holders are
            // reused.
            if (position < todayIndex) {
                viewHolder.mIv15DayIcon.alpha = 0.6F
                viewHolder.mIv15NightIcon.alpha = 0.6F
            } else {
                viewHolder.mIv15DayIcon.alpha = 1.0F
                viewHolder.mIv15NightIcon.alpha = 1.0F
            }
            viewHolder.mTv15DayCond.text = forecastDay.mConditionDay
            viewHolder.mTv15NightCond.text = forecastDay.mConditionNight
            // Only the display strings come from UNIT_TEMP; the raw temperatures are still used
            // below for the bar heights.
            var temp = UNIT_TEMP.getValueStringByCurrentUnitTemp(forecastDay.mTemperatureHigh, true)
            viewHolder.mTv15DayTemp.setText(temp.toString())
            temp = UNIT_TEMP.getValueStringByCurrentUnitTemp(forecastDay.mTemperatureLow, true)
            viewHolder.mTv15NightTemp.setText(temp.toString())

            var speedStr =
                UNIT_SPEED.getCurSpeedStrFromMeterPerSecond(forecastDay.mWindSpeedDays, false)
            viewHolder.mTv15WindDir.text = forecastDay.mWindDirDay
            // The description takes both the formatted speed string and the raw day wind speed.
            viewHolder.mTv15WindLevel.setText(
                UNIT_SPEED.getWindDescription(
                    speedStr,
                    forecastDay.mWindSpeedDays
                )
            )
            viewHolder.mTv15Aqi.text =
                Utils.getString(AqiValueProvider.getIndexDescription(forecastDay.mAqiLevel))
            var drawable =
                ContextCompat.getDrawable(
                    context,
                    AqiValueProvider.getAqiCircleBG(forecastDay.mAqiLevel)
                )
            // setCompoundDrawables draws with the drawable's own bounds, so the dot is given a 6dp
            // square here or it would not size correctly.
            var size = DeviceTool.dp2px(6)
            drawable?.setBounds(0, 0, size, size)
            viewHolder.mTv15Aqi.setCompoundDrawables(drawable, null, null, null)
            viewHolder.mTv15Aqi.compoundDrawablePadding = DeviceTool.dp2px(2F)

            // Height is MIN_BAR_HEIGHT plus the degrees above lowestTemp. With 10 px minimum,
            // lowest 12, high 22 and 10 px per degree, the bar is 10 + 100 = 110 px. A temperature
            // below lowestTemp gives a bar shorter than MIN_BAR_HEIGHT.
            val highParams = viewHolder.mHighView.layoutParams
            highParams.height = MIN_BAR_HEIGHT +
                    ((forecastDay.mTemperatureHigh - lowestTemp) * pixelsPerDegree)
            // Assigning layoutParams back makes the view lay out again with the new height.
            viewHolder.mHighView.layoutParams = highParams
            val lowParams = viewHolder.mLowView.layoutParams
            lowParams.height = MIN_BAR_HEIGHT +
                    ((forecastDay.mTemperatureLow - lowestTemp) * pixelsPerDegree)
            viewHolder.mLowView.layoutParams = lowParams
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): Days15ViewHolder {
        val item: View = inflater.inflate(
            R.layout.mjb_layout_15days_item,
            null
        )
        return Days15ViewHolder(item, this)
    }

    /**
     * Looks up each child view once per holder. It keeps the adapter so clicks can reach its
     * listener.
     */
    class Days15ViewHolder(itemView: View, adapter: Days15Adapter) :
        RecyclerView.ViewHolder(itemView) {
        var mLL15Item = itemView.findViewById(R.id.ll_15_item) as LinearLayout
        var mTv15Aqi = itemView.findViewById(R.id.tv_15_item_aqi) as TextView
        var mTv15DayTemp = itemView.findViewById(R.id.tv_15_item_day_temp) as TextView
        var mTv15DayCond = itemView.findViewById(R.id.tv_15_item_day_cond) as TextView
        var mTv15Date = itemView.findViewById(R.id.tv_15_item_date) as TextView
        var mTv15WindDir = itemView.findViewById(R.id.tv_15_item_wind_dir) as TextView
        var mIv15DayIcon = itemView.findViewById(R.id.iv_15_item_day_icon) as ImageView
        var mTv15NightTemp = itemView.findViewById(R.id.tv_15_item_night_temp) as TextView
        var mTv15NightCond = itemView.findViewById(R.id.tv_15_item_night_cond) as TextView
        var mTv15Week = itemView.findViewById(R.id.tv_15_item_week) as TextView
        var mTv15WindLevel = itemView.findViewById(R.id.tv_15_item_wind_level) as TextView
        var mIv15NightIcon = itemView.findViewById(R.id.iv_15_item_night_icon) as ImageView
        var mHighView: View = itemView.findViewById(R.id.v_15_item_high)
        var mLowView: View = itemView.findViewById(R.id.v_15_item_low)

        var mFlContainer: FrameLayout = itemView.findViewById(R.id.fl_15_item_content)

        init {
            // The listener is looked up at click time, so one set later still applies.
            mFlContainer.setOnClickListener {
                // adapterPosition is read at click time and is RecyclerView.NO_POSITION (-1) when
                // the holder is not bound to an item; that value is passed on as it is.
                adapter.getOnItemClickListener()?.onItemClick(itemView, adapterPosition)
            }
        }
    }

    /**
     * Receives the clicked row's view and its adapter position.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * While null, row clicks do nothing.
     */
    var mOnItemClickListener: OnItemClickListener? = null

    fun getOnItemClickListener(): OnItemClickListener? {
        return mOnItemClickListener
    }

    /**
     * Replaces any earlier listener; existing holders pick it up on their next click.
     */
    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }
}
