/*
 * Keeps a day-indexed cache of moonrise and moonset pairs for the current city and answers
 * date-picker lookups against it. loadCityInfo works out the city's coordinates and time zone on
 * IO. It then switches to the UI dispatcher, where it moves the day-zero calendar, publishes the
 * city, clears the cache and calls proLoadRiseAndSet. proLoadRiseAndSet computes 200 days around a
 * centre day on a single-thread executor and evicts entries from the far end once the cache grows
 * past 200. findCurrentOrAfterRiseAndSet and findNearbyRiseAndSet only read the cache, whose keys
 * count days from startTime. proLoadRiseAndSet does nothing until currentCityLatLng holds a value.
 */
package com.dradenix.mjlunarphase.moondatepicker

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.common.area.AreaInfo
import com.dradenix.dispatcher.MJDispatchers
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.location.util.LocationUtil
import com.dradenix.tool.log.MJLogger
import com.dradenix.weatherprovider.city.MJCityNameFormat
import com.dradenix.weatherprovider.data.Weather
import com.dradenix.weatherprovider.provider.WeatherProvider
import com.planit.ephemeris.LatLng
import com.planit.ephemeris.SolarUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Comparator
import java.util.Locale
import java.util.SortedMap
import java.util.TimeZone
import java.util.TreeMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MoonDatePickerViewModel(application: Application) : AndroidViewModel(application), CoroutineScope {

    /**
     * Preload jobs run one after another on this single thread, so solarUtils and cityCalendar are
     * only touched from it, and a job's loop has no suspension point that lets another job
     * interleave.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val dispatcher = executor.asCoroutineDispatcher()
    /**
     * Milliseconds per hour; dividing by this and then by 24 turns a millisecond difference into
     * whole days.
     */
    private val hourMillis = 60 * 60 * 1000L
    private val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA)
    private val job = Job()

    /**
     * Plain launch calls run on IO, and cancelling job in onCleared cancels every coroutine
     * started here, including the preload jobs.
     */
    override val coroutineContext: CoroutineContext = job + Dispatchers.IO

    /**
     * Set to !notify after each preload, so a notifying load survives the next call. For example,
     * loadCityInfo's notify=true run sets this false, so the following scroll call does not cancel
     * it; that call sets it back to true.
     */
    private var cancelPrevious = true

    // 月升月落缓存
    private val comparator = Comparator<Int> { o1, o2 -> o1.compareTo(o2) }

    /**
     * Maps a day index to (rise millis, set millis) in ascending key order; compound
     * read-then-write steps take the map's own lock explicitly.
     */
    private val riseAndSetCache = Collections.synchronizedSortedMap(
        TreeMap<Int, Pair<Long, Long>>(comparator)
    )
    private val solarUtils = SolarUtils()
    /**
     * Its time zone is the city zone used for every computed day; resetBaseCalendar moves it to
     * 2000-01-01 00:00 and copies that instant into startTime.
     */
    private var baseCalendar = Calendar.getInstance()
    private val cityCalendar = Calendar.getInstance()
    private var riseAndSetJob: Job? = null

    private val mCurrentCityLatLng = MutableLiveData<SimpleCityInfo>()
    val currentCityLatLng: LiveData<SimpleCityInfo>
        get() = mCurrentCityLatLng
    private val mRiseAndSetLiveData = MutableLiveData<Boolean>()
    val riseAndSetLiveData: LiveData<Boolean>
        get() = mRiseAndSetLiveData
    /**
     * Posted true at the end of each preload job that is not stopped by an exception, whether or
     * not the cache changed.
     */
    val mNewRiseAndSetDataFinishedLiveData = MutableLiveData<Boolean>()

    companion object {
        const val TAG = "MoonDatePickerViewModel"

    }

    // 先向前查找月升不晚于当前时间的数据，若其月落不早于当前时间则返回
    // 否则从当前位置向后查找月落不早于当前时间的数据，两次查找各最多30天
    fun findCurrentOrAfterRiseAndSet(currentTime: Long, itemRealPosition: Double): Pair<Long, Long>?{
        // The fractional list position is truncated to a day key, e.g. 7300.6 becomes 7300.
        val position = itemRealPosition.toInt()
        var riseAndSet = riseAndSetCache[position]
        var tmpPosition = position
        var tmpTimes = 0
        // Walks back up to 30 keys for an entry that rose at or before currentTime; a missing key
        // counts as no match.
        while(!isRiseAtOrBefore(riseAndSet, currentTime) && tmpTimes < 30) {
            tmpPosition--
            tmpTimes ++
            riseAndSet = riseAndSetCache[tmpPosition]
        }

        // A rise at or before now with a set at or after now means the moon is up, so that pair
        // wins.
        if(riseAndSet != null && riseAndSet.second >= currentTime) {
            return riseAndSet
        }

        // Otherwise it searches forward from the same key for the first entry that has not set
        // yet, which may not have risen.
        riseAndSet = riseAndSetCache[position]
        tmpPosition = position
        tmpTimes = 0
        while(!isSetAtOrAfter(riseAndSet, currentTime) && tmpTimes < 30) {
            tmpPosition++
            tmpTimes++
            riseAndSet = riseAndSetCache[tmpPosition]
        }
        // After 30 unmatched steps this is whatever the key at position+30 held, possibly null.
        return riseAndSet
    }

    /**
     * Null entries read as false, so both search loops step over days with no cached pair.
     */
    private fun isRiseAtOrBefore(riseAndSet: Pair<Long, Long>?, currentTime: Long) =
        riseAndSet?.run { first <= currentTime } ?: false

    private fun isSetAtOrAfter(riseAndSet: Pair<Long, Long>?, currentTime: Long) =
        riseAndSet?.run { second >= currentTime } ?: false

    // 从当前位置向前、向后各取最多3条已缓存的数据，每个方向最多查找30天
    fun findNearbyRiseAndSet(currentPosition: Int) : List<Pair<Long, Long>>{
        // Backward entries are added newest first and forward ones oldest first, e.g. cached days
        // 10, 9, 8 and 11, 12, 13 give [10, 9, 8, 11, 12, 13].
        val result = arrayListOf<Pair<Long, Long>>()
        var beforeCount = 0
        var tmpPosition = currentPosition
        var tmpTimes = 0
        var riseAndSet = riseAndSetCache[tmpPosition]
        while(tmpTimes < 30 && (riseAndSet == null || beforeCount < 3)) {
            riseAndSet?.let {
                result.add(it)
                beforeCount++
            }
            tmpPosition--
            riseAndSet = riseAndSetCache[tmpPosition]
            tmpTimes ++
        }

        var afterCount = 0
        // Starts one past currentPosition so the current day is not added twice.
        tmpPosition = currentPosition + 1
        tmpTimes = 0
        riseAndSet = riseAndSetCache[tmpPosition]
        while(tmpTimes < 30 && (riseAndSet == null || afterCount < 3)) {
            riseAndSet?.let {
                result.add(it)
                afterCount++
            }
            tmpPosition++
            riseAndSet = riseAndSetCache[tmpPosition]
            tmpTimes ++
        }
        return result
    }

    fun loadCityInfo() {
        launch(Dispatchers.IO) {
            var cityInfo: SimpleCityInfo? = null
            val context = getApplication<Application>().applicationContext
            val areaInfo = MJAreaManager.getCurrentArea()
            val weather = WeatherProvider.getInstance().getWeather(areaInfo)
            // Located-city handling applies only when the area, the weather and the weather's flag
            // all mark it as located and a detail is present.
            if (areaInfo?.isLocation == true && weather?.mDetail != null && weather.isLocation) {
                // 定位城市优先使用历史定位的经纬度，否则使用天气详情中的经纬度
                val historyLocation = HistoryLocationHelper.getHistoryLocation(context, MJLocationSource
                    .MOJI_V3_LOCATION)
                val latLng =
                    if (historyLocation != null && LocationUtil.isAmapSuccess(historyLocation)) {
                        LatLng(historyLocation.latitude, historyLocation.longitude)
                    } else if (weather.mDetail != null && LocationUtil.isLatLanValid(
                            weather.mDetail.lat, weather.mDetail.lon)) {
                        LatLng(weather.mDetail.lat, weather.mDetail.lon)
                    } else {
                        null
                    }
                // Without coordinates the city is still published with a null latLng, which later
                // makes proLoadRiseAndSet post false.
                latLng?.let {
                    cityInfo = SimpleCityInfo(latLng, buildCityName(weather, areaInfo),
                        true, weather.mDetail.timeZone, false)
                } ?: let {
                    cityInfo = SimpleCityInfo(null, buildCityName(weather, areaInfo), false,
                        weather.mDetail.timeZone, true)
                }
            } else {
                // 其他城市直接使用天气详情中的经纬度
                cityInfo = if (weather?.mDetail != null && LocationUtil.isLatLanValid(
                        weather.mDetail.lat, weather.mDetail.lon)) {
                    SimpleCityInfo(LatLng(weather.mDetail.lat, weather.mDetail.lon),
                        buildCityName(weather, areaInfo), false,
                        weather.mDetail.timeZone, false)
                } else {
                    SimpleCityInfo(null, buildCityName(weather, areaInfo), false,
                        null, true)
                }
            }
            // LiveData.value must be set on the main thread, and the cache reset and preload start
            // must follow the calendar change made here.
            withContext(MJDispatchers.UI) {
                // 有数据且有时区时按该城市时区初始化Calendar
                val timeZone = cityInfo?.timeZone
                timeZone?.let {
                    // Without a time zone or data, startTime keeps its earlier value, which is 0
                    // before any reset.
                    if (cityInfo?.noData == false) {
                        resetBaseCalendar(it)
                    }
                }
                // 先通知城市经纬度有变化
                mCurrentCityLatLng.value = cityInfo
                // 添加数据
                val currentDay =
                    (System.currentTimeMillis() - startTime) / hourMillis / 24
                // Old keys refer to the previous city's coordinates and startTime, so the running
                // job is cancelled and every entry is dropped.
                riseAndSetJob?.cancel()
                riseAndSetCache.clear()
                // lastDay is 0 until a preload has run; notify=true bypasses the same-day guard in
                // proLoadRiseAndSet.
                if (lastDay == 0) {
                    // 初始化时以当前天为中心预计算月升月落数据
                    proLoadRiseAndSet(currentDay.toInt(), true)
                } else {
                    // 以已经查看的指定天为中心预计算月升月落数据
                    proLoadRiseAndSet(lastDay, true)
                }
            }
        }
    }

    /**
     * Returns an empty string when both the formatted name and the area's city name are empty.
     */
    private fun buildCityName(weather: Weather?, areaInfo: AreaInfo?): String {
        // 优先使用格式化后的城市名，为空时使用区域信息中的城市名
        var cityName = MJCityNameFormat.getFormatCityName(areaInfo)
        if (TextUtils.isEmpty(cityName)){
            cityName = if (areaInfo == null || TextUtils.isEmpty(areaInfo.cityName)){
                ""
            }else {
                areaInfo.cityName
            }
        }
        return cityName
    }

    private fun resetBaseCalendar(timeZone: TimeZone) {
        baseCalendar.timeZone = timeZone
        baseCalendar.set(Calendar.YEAR, 2000)
        baseCalendar.set(Calendar.MONTH, Calendar.JANUARY)
        baseCalendar.set(Calendar.DAY_OF_YEAR, 1)
        baseCalendar.set(Calendar.HOUR_OF_DAY, 0)
        baseCalendar.set(Calendar.MINUTE, 0)
        baseCalendar.set(Calendar.SECOND, 0)
        // 使用 2000 年至今的毫秒时间差换算成天数用作时间列表位置的计算
        startTime = baseCalendar.timeInMillis
    }

    /**
     * Cancels all coroutines and stops the executor thread so no preload outlives the ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        job.cancel()
        executor.shutdown()
    }

    // 以指定天为中心，前后各取100天计算月升月落并缓存，缓存超过200条时从另一端移除


    private var lastDay = 0
    /**
     * Day key k is the date startTime plus k days, taken in baseCalendar's time zone.
     */
    var startTime = 0L
    // 预计算并缓存月升月落
    fun proLoadRiseAndSet(dayInList: Int, notify: Boolean = false) {
        // 当天日期已经计算，防止重复进入
        if (lastDay == dayInList && !notify) return

        // Needs the city published first; without one it posts false only for a notifying call.
        val currentLocation = mCurrentCityLatLng.value
        currentLocation ?: let {
            if (notify) {
                mRiseAndSetLiveData.value = false
            }
            return
        }

        // Recorded before the job starts, so a later non-notifying call for the same day returns
        // even if this job is cancelled.
        lastDay = dayInList

        if (cancelPrevious) {
            riseAndSetJob?.cancel()
        }
        cancelPrevious = !notify
        riseAndSetJob = launch(dispatcher) {
            val latLng = currentLocation.latLng
            if (latLng == null)  {
                if (notify) {
                    withContext(MJDispatchers.UI) {
                        mRiseAndSetLiveData.postValue(false)
                    }
                }
            } else {
                // Covers keys dayInList-100 to dayInList+99; negative keys, before startTime, are
                // skipped.
                val range = -100 until 100
                for (i in range) {
                    val key = dayInList + i
                    if (key < 0) {
                        continue
                    }
                    if (!this.isActive) {
                        break
                    }
                    // 前还是后
                    val directionForwardBackward = synchronized(riseAndSetCache) {
                        if (riseAndSetCache.size <= 0) {
                            false
                        } else {
                            // 超出缓存末尾，向后扩展
                            key > riseAndSetCache.lastKey()
                        }
                    }

                    if (riseAndSetCache.containsKey(key)) {
                        MJLogger.d(TAG, "cache hit : $key")
                        continue
                    }
                    // 处理缓存的条数，加入一些缓存清理
                    synchronized(riseAndSetCache) {
                        // Eviction runs before each new insert, so the map settles at 201 entries:
                        // 201 drops to 200 and the insert brings it back to 201.
                        if (riseAndSetCache.size > 200) {
                            val willDelete =  if (directionForwardBackward) {
                                riseAndSetCache.firstKey()
                            } else {
                                riseAndSetCache.lastKey()
                            }

                            // Only builds the date for the log line.
                            cityCalendar.timeInMillis = startTime
                            cityCalendar.add(Calendar.DAY_OF_YEAR, willDelete)
                            MJLogger.d(TAG, "remove key " + dateFormat.format(cityCalendar.time))
                            riseAndSetCache.remove(willDelete)

                        }
                    }
                    // The zone is copied every time because resetBaseCalendar may have changed it;
                    // the calendar is reset to the key's date each pass.
                    cityCalendar.timeZone = baseCalendar.timeZone
                    cityCalendar.timeInMillis = startTime
                    cityCalendar.add(Calendar.DAY_OF_YEAR, key)

                    MJLogger.d(TAG, "compute day " + dateFormat.format(cityCalendar.time))
                    // A day with no moonrise leaves a hole in the cache, which both lookups step
                    // over.
                    val rise = solarUtils.moonrise(latLng, cityCalendar)
                    if (rise != null) {
                        var set = solarUtils.moonset(latLng, cityCalendar)
                        var setAfterRiseLimit = 30
                        // Searches the same and following days, up to 30, for a set not before the
                        // rise. E.g. a rise at 22:10 with that day's set at 09:00 moves on to the
                        // next day's 10:05 set.
                        while (setAfterRiseLimit-- > 0 && (set == null || set.before(rise))) {
                            cityCalendar.add(Calendar.DAY_OF_YEAR, 1)
                            set = solarUtils.moonset(latLng, cityCalendar)
                        }

                        if (set != null) { // 有时候一个范围内不一定会有落
                            synchronized(riseAndSetCache) {
                                // Checked under the lock so the job stops writing entries once it
                                // is cancelled.
                                if (isActive) {
                                    riseAndSetCache[key] = Pair(rise.timeInMillis, set.timeInMillis)
                                }
                            }
                        }
                    }
                }
                // Tells the observer that the notifying load has finished filling the window.
                if (notify) {
                    withContext(MJDispatchers.UI) {
                        mRiseAndSetLiveData.postValue(true)
                    }
                }
            }
            mNewRiseAndSetDataFinishedLiveData.postValue(true)
        }
    }
}
