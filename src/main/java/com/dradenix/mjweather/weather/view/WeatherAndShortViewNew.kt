/*
 * A FrameLayout that shows current weather for one area: the date, temperature, description and
 * icon, today's high and low, and a three-column grid of six condition indexes. Data arrives
 * through onBindViewData, or from the current area's cached weather when the view is attached with
 * no area bound. Both paths store the area and detail and then call refreshViews, which runs the
 * update methods in a fixed order. The data getter fills detail from WeatherProvider when it is
 * still null. Tapping the click area opens the daily detail route for the bound city.
 */
package com.dradenix.mjweather.weather.view

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.AqiValueProvider
import com.dradenix.base.WeatherDrawable
import com.dradenix.common.area.AreaInfo
import com.dradenix.mjweather.ShortMainActivity
import com.dradenix.mjweather.mjb.ShortMainFragment
import com.dradenix.mjweather.weather.adapter.ConditionIndexRecyclerAdapter
import com.dradenix.mjweather.weather.control.MJWhetherViewControl
import com.dradenix.mjweather.weather.entity.ConditionIndex
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.preferences.units.UNIT_PRESSURE
import com.dradenix.preferences.units.UNIT_SPEED
import com.dradenix.preferences.units.UNIT_TEMP
import com.dradenix.router.MJRouter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.weatherprovider.data.Detail
import com.dradenix.weatherprovider.provider.WeatherProvider
import java.text.SimpleDateFormat
import java.util.Date
import moji.com.mjweather.R

/**
 * @format:off
 * @Description 包含实况天气数据
 *
 */
class WeatherAndShortViewNew : FrameLayout, View.OnClickListener {

    /**
     * The area whose weather is shown. It is null until onBindViewData or onAttachedToWindow sets
     * it, and onClick starts no route while it is null.
     */
    private var areaInfo: AreaInfo? = null
    /**
     * Cached weather detail. Read it through the data getter, which loads it from WeatherProvider
     * for areaInfo when it is null.
     */
    private var detail: Detail? = null

    /**
     * 广告是否已更新的flag
     */
    private var adInfoUpdated = false

    /**
     * Created on demand in onAttachedToWindow and updateAdIfNeeded if it is still null.
     */
    private var processPrefer: ProcessPrefer? = null

    /**
     * Cached by findMainFragment after its first successful lookup.
     */
    private var mainFragment: ShortMainFragment? = null

    /**
     * 实况天气显示数据列表
     */
    private lateinit var conditionList: MutableList<ConditionIndex>

    // 生活数据的适配器
    private lateinit var conditionAdapter: ConditionIndexRecyclerAdapter

    /**
     * Stays null if the font asset fails to load; initConditionList then keeps the default
     * typeface on the temperature views.
     */
    private var numberTypeface: Typeface? = null

    /**
     * Every constructor runs initView, so the view is inflated and wired whichever constructor
     * creates it.
     */
    constructor(context: Context) : super(context) {
        this.initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.initView()
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        // vConClick is the only view registered here, and onClick handles only that id.
        findViewById<View>(R.id.vConClick).setOnClickListener(this)
    }

    /**
     * 初始化生活指数列表及适配器
     */
    private fun initConditionList() {
        if (numberTypeface != null) {
            findViewById<TextView>(R.id.tvConTemp).typeface = numberTypeface
            findViewById<TextView>(R.id.tvConTempPlus).typeface = numberTypeface
        }

        // Three columns in vertical orientation lay the six entries from updateConditionIndexes
        // out as two rows of three.
        findViewById<RecyclerView>(R.id.rvConditionIndex).layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        // The adapter gets the same conditionList instance that updateConditionIndexes later
        // clears and refills.
        conditionAdapter = ConditionIndexRecyclerAdapter(context, conditionList)
        findViewById<RecyclerView>(R.id.rvConditionIndex).adapter = conditionAdapter
    }

    /**
     * 自定义View初始化
     */
    private fun initView() {
        try {
            // attachToRoot is true, so the layout's views become children of this view and
            // findViewById on this finds them. If inflation fails, the method returns before font,
            // list and listener setup.
            LayoutInflater.from(context).inflate(R.layout.layout_weather_and_short_new, this, true)
        } catch (e: Exception) {
            MJLogger.e("WeatherAndShortView", e)
            return
        }
        try {
            // A missing or unreadable font asset throws a RuntimeException, which is logged, and
            // numberTypeface stays null.
            numberTypeface = Typeface.createFromAsset(context.assets, "fonts/mjnumber.otf")
        } catch (e: RuntimeException) {
            MJLogger.e("WeatherAndShortView", e)
        }
        //数据初始化
        conditionList = mutableListOf()
        conditionList.clear()
        // The fragment lookup runs only when the context is the ShortMainActivity itself.
        if (context is ShortMainActivity) {
            findMainFragment(context as ShortMainActivity)
        }
        initConditionList() // 初始化生活指数列表
        bindClickListeners() //绑定点击事件
    }

    /**
     * 更新温度
     */
    private fun updateTemperature() {
        val condition = data?.mCondition
        // With no condition, the text shows 0 converted to the current unit instead of keeping the
        // old text.
        val temperature = condition?.mTemperature?.toDouble() ?: 0.0
        // 当前
        findViewById<TextView>(R.id.tvConTemp).text = UNIT_TEMP.getValueStringByCurrentUnitTemp(temperature, false).toString()
    }

    /**
     * 更新天气情况
     */
    private fun updateConditionInfo() {
        // Goes through the data getter, so it may load detail from the provider. It returns
        // without changes when there is no detail or no condition.
        val c = data ?: return
        //如果为空则直接返回
        if (c.mCondition == null) {
            return
        }
        //更新描述
        findViewById<TextView>(R.id.tvConDes).text = c.mCondition.mCondition

        //更新天气icon
        setHighAndLowTemperature(c)
        val weatherIcon = findViewById<ImageView>(R.id.ivConIcon)
        val icon = c.mCondition.mIcon
        val weatherDrawable = WeatherDrawable(icon)
        val isDay = c.isDay
        // isDay selects the day or night drawable for the same icon code.
        weatherIcon.setBackgroundResource(weatherDrawable.getWeatherDrawable(isDay))
    }

    /**
     * 更新天气指数
     */
    private fun updateConditionIndexes() {
        // Reads the field rather than data, so it relies on refreshViews having already run the
        // getter.
        val c = detail
        if (c == null || c.mCondition == null) {
            //如果没有天气数据并且保留旧数据,则不更新
            return
        }

        // Clearing and then adding at indexes 0 to 5 keeps a fixed order, and each ConditionIndex
        // carries the number of its own position.
        conditionList.clear()
        // 体感温度
        val realFeelName: String = DeviceTool.getStringById(R.string.condition_index_realfeel)
        val realFeelTemp = UNIT_TEMP.getValueStringByCurrentUnitTemp(c.mCondition.mRealFeel, false) + "°"
        conditionList.add(0, ConditionIndex(0, realFeelName, realFeelTemp))

        // 空气状况
        val pmName = DeviceTool.getStringById(R.string.condition_index_aqi)
        // With AQI present, the text is the value, a space, then the level description, e.g. value
        // 42 gives "42 " followed by that description. Otherwise a fixed string resource is used.
        val pmStatus: String = if (c.mAqi != null) "${c.mAqi.mValue} ${DeviceTool.getStringById(AqiValueProvider.getIndexDescription(c.mAqi.mLevel))}" else DeviceTool.getStringById(R.string.pm_describe_1)
        conditionList.add(1, ConditionIndex(1, pmName, pmStatus))

        // 相对湿度
        val humidityName = DeviceTool.getStringById(R.string.condition_index_humidity)
        val humidityValue = c.mCondition.mHumidity.toString() + "%"
        conditionList.add(2, ConditionIndex(2, humidityName, humidityValue))

        // 风向
        val nightWindType = c.mCondition.mWindDir
        // For wind, the direction serves as the entry name, and the description built from level
        // and speeds serves as the value.
        val speedValue = c.mCondition.mWindLevel.toString()
        val speedUnit = UNIT_SPEED.getWindDescription(speedValue, c.mCondition.mWindSpeeds)
        conditionList.add(3, ConditionIndex(3, nightWindType, speedUnit))

        // 紫外线
        val uvName = DeviceTool.getStringById(R.string.condition_index_uvi)
        val uvValue = c.mCondition.mUvi
        conditionList.add(4, ConditionIndex(4, uvName, uvValue))

        // 气压
        val pressureName = DeviceTool.getStringById(R.string.condition_index_pressure)
        val pressureValue = UNIT_PRESSURE.getValueStringByCurrentUnitPressure(c.mCondition.mPressure.toDouble(), true)
        conditionList.add(5, ConditionIndex(5, pressureName, pressureValue))

        //更新数据,通知刷新
        conditionAdapter.setConditionIndexList(conditionList)
        // notifyDataSetChanged rebinds every cell, because all six entries are replaced on each
        // update.
        conditionAdapter.notifyDataSetChanged()
    }

    /**
     * 更新日期显示
     */
    private fun updateTime() {
        val nowDate = Date()
        val fmt = DeviceTool.getStringById(R.string.weather_condition_date)
        // The pattern comes from a string resource and the configuration locale. The time is the
        // device clock in the default time zone.
        val date = SimpleDateFormat(fmt, context.resources.configuration.locale).format(nowDate)
        findViewById<TextView>(R.id.tvConTime).text = date
    }

    /**
     * Queries the provider only while detail is null, and keeps the result only if the weather has
     * a detail. A missing cache leaves detail null, so the next read tries again.
     */
    private val data: Detail?
        get() {
            if (detail == null) {
                val weather = WeatherProvider.getInstance().getWeather(areaInfo)
                if (weather?.mDetail != null) {
                    detail = weather.mDetail
                }
            }
            return detail
        }

    /**
     * 数据刷新
     */
    private fun refreshViews() {
        // With no detail, no view is touched. Otherwise it updates time, temperature, condition
        // info (which also sets high and low), and then the indexes.
        data ?: return
        updateTime()//更新日期显示
        updateTemperature()//更新温度
        updateConditionInfo()//更新天气情况
        updateConditionIndexes()//更新天气指数
    }

    /**
     * 设置高低温
     */
    private fun setHighAndLowTemperature(detail: Detail) {
        val mForecastDay = detail.mForecastDayList.mForecastDay
        if (mForecastDay != null) {
            try {
                if (!mForecastDay.isEmpty()) {
                    val timeZoneId = detail.timeZone
                    // Today's entry is chosen using the detail's time zone. A negative index would
                    // make the list access throw, which the catch below logs.
                    val position = WeatherProvider.getInstance().getTodayIndex(timeZoneId, mForecastDay)
                    // The high/low text is set only when today's index is within the forecast
                    // list. Otherwise the previous text stays.
                    if (position < mForecastDay.size) {
                        val day = mForecastDay[position]
                        //更新高低气温
                        findViewById<TextView>(R.id.tvConhl).text =
                                String.format(DeviceTool.getStringById(R.string.condition_temp),
                                        UNIT_TEMP.getValueStringByCurrentUnitTemp(day.mTemperatureHigh, false),
                                        UNIT_TEMP.getValueStringByCurrentUnitTemp(day.mTemperatureLow, false))
                    }
                }
            } catch (e: Exception) {
                // Any failure in the lookup or formatting is logged, and tvConhl keeps its text.
                MJLogger.e("WeatherAndShortView", e)
            }
        }
    }

    override fun onClick(v: View?) {
        v ?: return
        //跳转
        when (v.id) {//详情
            R.id.vConClick -> {
                // Passes the bound city's id and today=1 to the daily detail route.
                if (areaInfo != null) {
                    MJRouter.getInstance().build("weather/dailyDetailNew")
                            .withInt("city_id", areaInfo!!.cityId)
                            .withInt("today", 1)
                            .start()
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Loads by itself only when nothing is bound yet, so an earlier onBindViewData call is
        // kept. areaInfo is set even if the provider has no weather for the area, so later
        // attaches do not retry.
        if (areaInfo == null) {
            if (processPrefer == null) {
                processPrefer = ProcessPrefer()
            }
            areaInfo = MJAreaManager.getCurrentArea()
            WeatherProvider.getInstance().getWeather(areaInfo)?.run {
                // The label is needed because inside run, this refers to the weather object.
                onBindViewData(this@WeatherAndShortViewNew.areaInfo, this.mDetail)
            }
        }
    }

    /**
     * 绑定区域及天气数据
     */
    fun onBindViewData(info: AreaInfo?, detail: Detail) {
        areaInfo = info
        info?.run {
            val isLocation = info.isLocation
        }
        // detail is set before refreshViews, so the getter returns it without a provider lookup.
        this.detail = detail
        visibility = View.VISIBLE
        refreshViews()//数据刷新
        updateAdIfNeeded(info)//广告是否加载
    }

    /**
     * 更新广告
     */
    private fun updateAdIfNeeded(info: AreaInfo?) {
        data ?: return
        if (processPrefer == null) {
            processPrefer = ProcessPrefer()
        }
        // Runs only while the flag is false and info equals the current area, so pages for other
        // areas do not trigger it.
        if (!adInfoUpdated && info == MJAreaManager.getCurrentArea()) { //广告没有加载且是当前的AreaInfo。更新广告数据
            updateAdInfo()
        }
    }

    fun getShareBitmaps(listener: MJWhetherViewControl.ShareBitmapsListener) {
    }

    /**
     * 更新广告数据
     */
    fun updateAdInfo() {
    }

    /**
     * 从当前view的context层级中去寻找MainFragment对象
     *
     * @param activity
     */
    private fun findMainFragment(activity: Activity?): ShortMainFragment? {
        if (mainFragment == null) {
            // Looks the fragment up by the tag "main_fragment". Only a non-null result is cached,
            // so a failed lookup is tried again on the next call.
            mainFragment = (activity as ShortMainActivity?)?.supportFragmentManager?.findFragmentByTag("main_fragment") as ShortMainFragment?
        }
        return mainFragment
    }

    fun eventMainPage() {
        // Sends the home page show event on each call.
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_PAGE_SW)
    }

    fun recordAdShow() {
    }

    /**
     * Returns [click area height, full view height]. The first is 0 if vConClick is missing, and
     * both are 0 before layout.
     */
    fun getScrollRange(): IntArray {
        return intArrayOf(
                findViewById<View>(R.id.vConClick)?.height ?: 0,
                height
        )
    }

    fun destroyShareBitmap() {
    }

    companion object
}
