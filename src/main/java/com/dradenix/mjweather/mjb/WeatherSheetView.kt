/*
 * A bottom-sheet view that shows radar playback controls, current conditions and a short-term rain
 * forecast for a point chosen on the map. Each constructor inflates the layout, finds the host
 * fragment tagged "main_fragment", and subscribes to that fragment's RadarPlayerViewModel and
 * MapDataViewModel LiveData and, for a ShortMainFragment, its bottom-sheet status. Radar progress
 * events drive a RadarPlayer that owns the progress bar and play button. Map weather results
 * update the short-forecast views and the conditions text, then jump the radar to the current
 * time. A timer callback from the short-time weather view re-requests data for the chosen point.
 */
package com.dradenix.mjweather.mjb

import android.app.Activity
import android.content.Context
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dradenix.base.AqiValueProvider
import com.dradenix.credit.util.nonNullObserver
import com.dradenix.http.rdimg.SFCRadarResp
import com.dradenix.mjweather.ShortMainActivity
import com.dradenix.mjweather.shorttimedetail.map.RadarPlayer
import com.dradenix.mjweather.shorttimedetail.view.MapSeekBarStatus
import com.dradenix.mjweather.shorttimedetail.view.RadarPlayerProgress
import com.dradenix.mjweather.shorttimedetail.view.RadarPlayerViewModel
import com.dradenix.mjweather.shorttimedetail.weather.WeatherContracts
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.preferences.units.UNIT_SPEED
import com.dradenix.preferences.units.UNIT_TEMP
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.Utils
import com.dradenix.tool.handler.NoLeakHandler
import com.dradenix.tool.log.MJLogger
import com.dradenix.weatherprovider.data.Weather
import kotlinx.android.synthetic.main.view_weather_sheet.view.*
import moji.com.mjweather.R

class WeatherSheetView : MJMultipleStatusLayout,View.OnClickListener,WeatherContracts.UpdateWeatherByTimerListener,LifecycleObserver{

    /**
     * Assigned only inside the fragment block of the constructors, but the RadarPlayer built right
     * after reads it, so construction needs the host fragment to be found.
     */
    private lateinit var radarPlayerViewModel:RadarPlayerViewModel
    private lateinit var radarPlayer: RadarPlayer
    private var fragment:Fragment? = null
    /**
     * The only rcCode value that handleShortWeatherSuccess treats as usable short-forecast data.
     */
    private var successCode:Int = 0


    private lateinit var mapDataViewModel:MapDataViewModel

    /**
     * Points at mShortTimeWeatherView once construction ends; handleShortWeatherSuccess does
     * nothing while it is null.
     */
    private var weatherView:WeatherContracts.IWeatherView? = null

    constructor(context: Context) : super(context){
        // Inflating must come first, because the synthetic view properties used below resolve to
        // children of this layout.
        LayoutInflater.from(context).inflate(R.layout.view_weather_sheet, this, true)
        iv_play_control.setOnClickListener(this)
        iv_play_control.isEnabled = false
        getFragment(context)
        fragment?.let {
            radarPlayerViewModel = ViewModelProviders.of(it).get(RadarPlayerViewModel::class.java)
            radarPlayerViewModel.radarPlayerProgress.observe(it, nonNullObserver {
                dealProgress(it)
            })

            radarPlayerViewModel.radarLoadingFinish.observe(it, nonNullObserver {
                mapLoadingFinish(it)
            })
            mapDataViewModel = ViewModelProviders.of(it).get(MapDataViewModel::class.java)
            mapDataViewModel.mapWeatherResult.observe(it, nonNullObserver<MapWeatherResult> {
                onMapWeatherResultChange(it)
            })

            // Child views are registered with the fragment's lifecycle; this view itself is not
            // registered here.
            it.lifecycle.addObserver(mWeatherPageView)
            it.lifecycle.addObserver(mShortTimeWeatherView)

            if (it is ShortMainFragment){
                it.getBottomSheetStatus().observe(it, nonNullObserver {
                    dealBottomSheet(it)
                })
            }
        }

        // PlayHandler turns the player's messages into MapSeekBarStatus values on the shared view
        // model.
        radarPlayer = RadarPlayer(PlayHandler(radarPlayerViewModel), pb_radar_progress, iv_play_control)
        weatherView = mShortTimeWeatherView
        weatherView?.setUpdateWeatherByTimerListener(this)
        // The timer listener is set before this first tick, so any update the tick triggers
        // reaches updateWeatherByTimer.
        weatherView?.onTick()
    }

    /**
     * Same steps as the one-argument constructor; a change to one of the three constructors has to
     * be repeated in the others.
     */
    constructor(context: Context,attrs: AttributeSet) : super(context,attrs){
        LayoutInflater.from(context).inflate(R.layout.view_weather_sheet, this, true)
        iv_play_control.setOnClickListener(this)
        iv_play_control.isEnabled = false
        getFragment(context)
        fragment?.let {
            radarPlayerViewModel = ViewModelProviders.of(it).get(RadarPlayerViewModel::class.java)
            radarPlayerViewModel.radarPlayerProgress.observe(it, nonNullObserver {
                dealProgress(it)
            })

            radarPlayerViewModel.radarLoadingFinish.observe(it, nonNullObserver {
                mapLoadingFinish(it)
            })
            mapDataViewModel = ViewModelProviders.of(it).get(MapDataViewModel::class.java)
            mapDataViewModel.mapWeatherResult.observe(it, nonNullObserver<MapWeatherResult> {
                onMapWeatherResultChange(it)
            })

            it.lifecycle.addObserver(mWeatherPageView)
            it.lifecycle.addObserver(mShortTimeWeatherView)

            if (it is ShortMainFragment){
                it.getBottomSheetStatus().observe(it, nonNullObserver {
                    dealBottomSheet(it)
                })
            }
        }

        radarPlayer = RadarPlayer(PlayHandler(radarPlayerViewModel), pb_radar_progress, iv_play_control)
        weatherView = mShortTimeWeatherView
        weatherView?.setUpdateWeatherByTimerListener(this)
        weatherView?.onTick()
    }

    /**
     * Same steps as the one-argument constructor, with a default style attribute passed to the
     * superclass.
     */
    constructor(context: Context,attrs: AttributeSet,defStyleAttr:Int) : super(context,attrs,defStyleAttr){
        LayoutInflater.from(context).inflate(R.layout.view_weather_sheet, this, true)
        iv_play_control.setOnClickListener(this)
        iv_play_control.isEnabled = false
        getFragment(context)
        fragment?.let {
            radarPlayerViewModel = ViewModelProviders.of(it).get(RadarPlayerViewModel::class.java)
            radarPlayerViewModel.radarPlayerProgress.observe(it, nonNullObserver {
                dealProgress(it)
            })

            radarPlayerViewModel.radarLoadingFinish.observe(it, nonNullObserver {
                mapLoadingFinish(it)
            })
            mapDataViewModel = ViewModelProviders.of(it).get(MapDataViewModel::class.java)
            mapDataViewModel.mapWeatherResult.observe(it, nonNullObserver<MapWeatherResult> {
                onMapWeatherResultChange(it)
            })

            it.lifecycle.addObserver(mWeatherPageView)
            it.lifecycle.addObserver(mShortTimeWeatherView)

            if (it is ShortMainFragment){
                it.getBottomSheetStatus().observe(it, nonNullObserver {
                    dealBottomSheet(it)
                })
            }
        }

        radarPlayer = RadarPlayer(PlayHandler(radarPlayerViewModel), pb_radar_progress, iv_play_control)
        weatherView = mShortTimeWeatherView
        weatherView?.setUpdateWeatherByTimerListener(this)
        weatherView?.onTick()

    }

    /**
     * A changeType of 2 carries loading progress; any other value carries time labels. A null
     * progress counts as 1f, so a loading event without a number fills the bar. A user pause
     * always wins; otherwise playback resumes only once radarLoadingFinish is true and is paused
     * while loading continues.
     */
    private fun dealProgress(it:RadarPlayerProgress){
        when(it.changeType){
            2 ->{
                if(!radarPlayer.isPlay()) {
                    radarPlayer.updateLoadingProgress(it.progress?.toFloat() ?: 1f)
                }
                if(!radarPlayer.isUserPaused()) {
                    if(radarPlayerViewModel.radarLoadingFinish.value == true) {
                        radarPlayer.resume()
                    }
                    else{
                        radarPlayer.pause()
                    }
                }
                else{
                    radarPlayer.pause()
                }
            }
            else ->{
                // The play controls stay invisible until the first time-label event arrives.
                if(play_control.visibility == View.INVISIBLE) {
                    play_control.visibility = View.VISIBLE
                }
                radarPlayer.setTimeStrs(it?.timeStrs,it.indexs)
            }
        }
    }

    /**
     * changeToCurrentTime works from the labels set through setTimeStrs, so it runs only after a
     * progress value with both time strings and indices has arrived.
     */
    private fun applyCurrentTime() {
        if(radarPlayerViewModel.radarPlayerProgress.value != null
                && radarPlayerViewModel.radarPlayerProgress.value?.timeStrs != null
                && radarPlayerViewModel.radarPlayerProgress.value?.indexs != null) {
            radarPlayer.changeToCurrentTime()
        }
    }


    /**
     * Only the expanded and collapsed states are forwarded; dragging, settling and hidden states
     * are ignored.
     */
    fun dealBottomSheet(bottomSheetStatus: BottomSheetStatus){
        if (bottomSheetStatus.status == BottomSheetBehavior.STATE_EXPANDED) {
            this.onSheetExpanded()
        } else if (bottomSheetStatus.status == BottomSheetBehavior.STATE_COLLAPSED) {
            this.onSheetCollapsed()
        }
    }

    /**
     * Holds the view model through NoLeakHandler and reads it back on each message. The message
     * obj must be a non-null RealEntity, or the cast throws.
     */
    private class PlayHandler(outClass: RadarPlayerViewModel):NoLeakHandler<RadarPlayerViewModel>(outClass){
        override fun handleMessage(message: Message?, model: RadarPlayerViewModel?) {
            if(message != null && model != null){
                model.mapSeekBarStatus.value = MapSeekBarStatus(message.what,message.obj as SFCRadarResp.RealEntity,message.arg1)
            }
        }
    }


    /**
     * The event label is "1" when pausing and "2" when resuming.
     */
    private fun togglePlay() {
        if (radarPlayer.isPlay()) {
            EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_MAP_PLAY_CLICK,"1")
            radarPlayer.pauseByPressed()

        } else {
            radarPlayer.resumeByPressed()
            EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_MAP_PLAY_CLICK,"2")
        }
    }

    /**
     * Acts only when errorCode is 0 and the weather passes the view model's check. If no city area
     * is bound yet, the city is bound first instead of updated.
     */
    private fun updateMapWeather(mapWeatherResult: MapWeatherResult) {
        if(mapWeatherResult.errorCode == 0){

            if (mapDataViewModel.checkWeatherResultValid(mapWeatherResult.weather)) {
                if(mWeatherPageView.getCityArea() == null){
                    mWeatherPageView.bindingCityID(mapWeatherResult.areaInfo, false)
                }else{
                    mWeatherPageView.updateCityWeather(mapWeatherResult.areaInfo, mapWeatherResult.weather)
                }


                // Relies on the validity check above having ruled out null weather.
                dealConditionTemp(mapWeatherResult.weather!!)

            }

        }
    }

    /**
     * Fills the conditions block. A missing temperature shows as 0.0 in the current unit, and a
     * missing wind speed is passed as 0.0.
     */
    fun dealConditionTemp(weather: Weather){
        val detail = weather.mDetail
        val mCondition = detail?.mCondition
        mTvConTemp.text = UNIT_TEMP.getValueStringByCurrentUnitTemp(mCondition?.mTemperature?.toDouble()?:0.0,false).toString()
        mTvConDes.text = mCondition?.mCondition
        mTvConDetails.text = "${mCondition?.mWindDir} ${UNIT_SPEED.getWindDescription(mCondition?.mWindLevel.toString(),mCondition?.mWindSpeeds?:0.0)} 湿度 ${mCondition?.mHumidity}%"
        // An AQI value of 0 is treated the same as a missing AQI, and the badge is hidden.
        if(weather.mDetail.mAqi == null || weather.mDetail.mAqi.mValue == 0){
             mTvConAqi.visibility = GONE
        }else{
            mTvConAqi.visibility = VISIBLE
            mTvConAqi.text = "%s %s".format(Utils.getString(AqiValueProvider.getIndexDescription(weather.mDetail.mAqi.mLevel)),weather.mDetail.mAqi.mValue.toString())
            // A missing level falls back to 0 for the badge background.
            mTvConAqi.setBackgroundResource(AqiUtils.getAQIShortBackground(weather.mDetail?.mAqi?.mLevel?:0))
        }
    }

    /**
     * Uses the same pressed-pause path as the play button, and only when something is playing.
     */
    fun stopPlayControl(){
        if(radarPlayer.isPlay()) {
            radarPlayer.pauseByPressed()
        }
    }

    /**
     * Looks the fragment up once and caches it. A context that is not an Activity leaves it null,
     * and an Activity other than ShortMainActivity makes the cast throw.
     */
    fun getFragment(context:Context): Fragment? {
        if (fragment == null && context is Activity){
            fragment = (context as ShortMainActivity).supportFragmentManager.findFragmentByTag("main_fragment")
        }
        return  fragment
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.iv_play_control){
            togglePlay()
        }
    }


    /**
     * The order is short forecast, then conditions text, then the radar jump to the current time.
     */
    fun onMapWeatherResultChange(mapWeatherResult: MapWeatherResult) {
        handleShortWeatherSuccess(mapWeatherResult)
        updateMapWeather(mapWeatherResult)
        applyCurrentTime()
    }

    /**
     * A false value does nothing, so playback is never paused here.
     */
    fun mapLoadingFinish(isFinish:Boolean){
        if(isFinish && !radarPlayer.isUserPaused()){
            radarPlayer.resume()
        }
    }

    /**
     * Scales the background alpha to at most 51 of the drawable's 0–255 range. For example, 1.0
     * gives 51 and 0.5 gives 25, because 25.5 is truncated.
     */
    fun setBackgroundAlpha(alphaF: Float){
        mClSheetBg.background.alpha =  (alphaF * 51).toInt()
    }

    /**
     * Has three outcomes. A success code with non-empty percent data updates both views.
     * Otherwise, a non-empty rcMsg is shown with code 602. Any other result shows 602 with an
     * empty message.
     */
    fun handleShortWeatherSuccess(mapWeatherResult: MapWeatherResult){
        MJLogger.i("ShortMainFragment", "ShortTimeForecastCallback onSuccess")
        // mShortDetailCurveView is a synthetic lookup and can be null if that child is missing
        // from the layout.
        if (weatherView == null || mShortDetailCurveView == null) {
            return
        }

        val weather = mapWeatherResult.weather
        val weatherDetail = weather?.mDetail

        if (mapWeatherResult.errorCode == 0 && weatherDetail != null) {
            val shortData = weatherDetail.mShortData

            // 显示降雨描述和按钮
            if (shortData != null && shortData.rcCode == successCode
                    && !shortData.percent.isNullOrEmpty()) {

                MJLogger.i("ShortMainFragment", "ShortTimeForecastCallback onSuccess data ready")
                weatherView!!.updateWeatherView(shortData, false, false)
                mShortDetailCurveView.updateView(shortData)

            } else if (shortData != null && !TextUtils.isEmpty(shortData.rcMsg)) { // 短时降雨错误码存在，则说明是默认文案，直接显示

                MJLogger.i("ShortMainFragment", "ShortTimeForecastCallback onSuccess but radar data error c:" + shortData.rcCode + ", p:" + shortData.rcMsg);
                weatherView!!.showUpdateError(602, shortData.rcMsg, false)
                mShortDetailCurveView.showError(602)

            } else {  // 后台返回结果异常
                MJLogger.i("ShortMainFragment", "updateWeatherByTimer onSuccess but unknown error")
                weatherView!!.showUpdateError(602, "", false)
                mShortDetailCurveView.showError(602)
            }
        } else {
            weatherView!!.showUpdateError(602, "", false)
            mShortDetailCurveView.showError(602)
        }
    }
    /**
     * Works like the unpaused branch of dealProgress but never pauses; it resumes only when
     * loading has finished and the user has not paused.
     */
    fun resumePlayer(){
        if(!radarPlayer.isUserPaused()){
            if(radarPlayerViewModel.radarLoadingFinish.value == true) {
                radarPlayer.resume()
            }
        }
    }


    fun onSheetExpanded(){
        mWeatherPageView?.onSheetExpanded()
    }

    fun onSheetCollapsed(){
        mWeatherPageView?.onSheetCollapsed()
    }

    /**
     * With no chosen point, nothing is requested and no event is logged.
     */
    override fun updateWeatherByTimer() {
        if(mapDataViewModel.choosePoint.value == null) return

        EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_WEATHER_UPDATE)
        // Re-requests data for the same point; the result comes back through mapWeatherResult to
        // onMapWeatherResultChange.
        mapDataViewModel.requestMapDataWithPointPosition(mapDataViewModel.choosePoint.value!!)

    }

    fun onConfigurationChanged() {
        mWeatherPageView?.updateHour24Day15()
    }

    /**
     * Runs only if this view is added as an observer of a lifecycle; the constructors register
     * only the child views.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_PAGE_SW)
    }


    /**
     * 更新当前fragment广告数据
     */
    fun updateCurrentFragmentAd() {
        mWeatherPageView.showBannerAdData()
    }


    /**
     * Pauses playback without the pressed path, so resume logic that checks isUserPaused can
     * restart it later.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause(){
        radarPlayer.pause()
    }

}
