/*
 * Drives a weather screen that shows conditions for the device location or a point chosen on a
 * map, plus a status banner and a bottom sheet. updateLocation resolves an area, shows cached
 * weather or a loading view, then either fetches fresh data through MapDataViewModel or asks for
 * location permission. The view model's LiveData feeds results back into the status layout, the
 * title and the banner. Banner states can open dialogs for location service off, Wi-Fi off or no
 * permission. These dialogs share one dialog slot and TabAdRequestManager flags. When location is
 * denied or dismissed, data is requested for the last recorded location or a fixed default point.
 */
package com.dradenix.mjweather.mjb

import android.Manifest
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mapbox.mapboxsdk.geometry.LatLng
import com.dradenix.appupdate.StoragePermissionDialogManager
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.MJFragment
import com.dradenix.bus.Bus
import com.dradenix.common.area.AreaInfo
import com.dradenix.credit.util.nonNullObserver
import com.dradenix.dialog.MJDialog
import com.dradenix.dialog.control.MJDialogCustomControl
import com.dradenix.dialog.control.MJDialogDefaultControl
import com.dradenix.dialog.type.ETypeAction
import com.dradenix.dynamic.DynamicLoadManager
import com.dradenix.location.MJLocationListener
import com.dradenix.location.MJLocationManager
import com.dradenix.location.MJLocationSource
import com.dradenix.location.entity.MJLocation
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.mjad.tab.SplashDismissEvent
import com.dradenix.mjad.tab.TabAdRequestManager
import com.dradenix.mjweather.NavigationManager
import com.dradenix.mjweather.ShortMainActivity
import com.dradenix.mjweather.helper.UIHelper
import com.dradenix.mjweather.setting.fragment.SettingCommonUnitsActivity
import com.dradenix.mjweathercorrect.ui.AbNormalExplainActivity
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.router.SecurityDialogActivity
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.permission.EasyPermissions
import com.dradenix.tool.preferences.ToolPrefer
import com.dradenix.tool.thread.MJThreadManager
import com.dradenix.tool.thread.ThreadPriority
import com.dradenix.tool.thread.ThreadType
import com.dradenix.tool.thread.wrapper.MJRunnable
import com.dradenix.tool.toast.PatchedToast
import com.dradenix.weatherprovider.data.Weather
import com.dradenix.weatherprovider.event.CITY_STATE
import com.dradenix.weatherprovider.provider.WeatherProvider
import com.dradenix.weatherprovider.update.WeatherUpdater
import com.dradenix.webview.BrowserActivity

import java.text.DecimalFormat
import java.util.Date

import kotlinx.android.synthetic.main.fragment_short_main.*

import moji.com.mjweather.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShortMainFragment : MJFragment(), View.OnClickListener {
    /**
     * Area the screen currently loads for. Filled lazily by updateLocation and refreshWeatherData,
     * and reused on later calls instead of being resolved again.
     */
    private var areaInfo: AreaInfo? = null
    /**
     * Last weather read from WeatherProvider for areaInfo. checkWeatherValid decides whether it
     * can be published as-is, and requestMapDataFromHistory reads city and street names from it.
     */
    private var weather: Weather? = null
    private lateinit var mapDataViewModel: MapDataViewModel
    private lateinit var processPrefer: ProcessPrefer
    /**
     * Set on the main thread in initDynamicOnThread, so only the first onResume schedules the
     * background check.
     */
    private var mDynamicInitStarted: Boolean = false
    /**
     * Second guard, set on the worker thread inside initDynamicCheck itself.
     */
    private var mDynamicCheckDone: Boolean = false

    companion object {
        const val TAG = "ShortMainFragment"
    }

    /**
     * Single slot shared by locationClosed, locationWifiClosed and noLocationPerm. Each of them
     * dismisses whatever is showing here before storing its own dialog, so at most one of these
     * prompts is visible.
     */
    private var dialog: MJDialog<*>? = null
    /**
     * Freshness window for cached weather: 5 * 60 * 1000 = 300,000 ms, used by checkWeatherValid.
     */
    val LOCATION_UPDATE_INTERVAL = 5 * 60 * 1000L
    /**
     * 2 * 60 * 60 * 1000 = 7,200,000 ms. On SUCCESS, short-term data older than this is not used
     * as the update time shown in the banner.
     */
    private val shortDataValidDuration = 2 * 60 * 60 * 1000L

    /**
     * The LiveData is created on first access through the delegate below, and every later read
     * returns the same instance.
     */
    private val bottomSheetStatusLazy = lazy { MutableLiveData<BottomSheetStatus>() }
    val mBottomSheetStatus: MutableLiveData<BottomSheetStatus> by bottomSheetStatusLazy

    fun getBottomSheetStatus(): MutableLiveData<BottomSheetStatus> {
        return mBottomSheetStatus
    }

    fun updateFrontTopView(areaInfo: AreaInfo) {
    }

    /**
     * Picks one of three paths. With no area yet, a location-type AreaInfo is created, stored and
     * requested. With stale or missing weather, the provider cache is re-read and a network
     * request is made. With fresh weather, the cached value is published straight to the view
     * model with errorCode 0 and the current time, and no request is made.
     */
    private fun refreshWeatherData() {
        var location = areaInfo
        if (location == null) {
            location = AreaInfo()
            location.isLocation = true
            location.isMapNotLocation = false
            areaInfo = location
            MJLogger.d("map_weather", "location==null")
            mapDataViewModel.requestDataForAreaInfo(location, WeatherUpdater.UPDATE_TYPE.OTHER)
        } else {
            if (!checkWeatherValid(weather)) {
                // Cleared before the cache lookup and the request, so neither uses the extra value
                // the area carried before.
                location.extra = ""
                weather = WeatherProvider.getInstance().getWeather(location)
                MJLogger.d("map_weather", "weather is not valid")
                mapDataViewModel.requestDataForAreaInfo(location, WeatherUpdater.UPDATE_TYPE.OTHER)
            } else {
                val updateTime = System.currentTimeMillis()
                mapDataViewModel.mapWeatherResult.value = MapWeatherResult(
                        0, weather, updateTime, areaInfo!!)
            }
        }
    }

    /**
     * Returns true only when all of these hold: weather exists, it has a detail with a non-empty
     * condition, it is not flagged for forced update, and its local update time is not in the
     * future and lies less than LOCATION_UPDATE_INTERVAL ago. Example: updated 4 minutes ago gives
     * 240,000 < 300,000, so valid. Updated 6 minutes ago gives 360,000, so invalid. A timestamp
     * ahead of the clock is invalid.
     */
    fun checkWeatherValid(weather: Weather?): Boolean {
        val currentTime: Long = System.currentTimeMillis()
        if (weather == null) {
            return false
        }
        if (weather.mDetail == null || weather.mDetail.mCondition.isEmpty()) {
            return false
        }

        if (weather.isForceUpdate) {
            return false
        }

        var time = weather.mLocalUpdatetime

        return time <= currentTime && currentTime - time < LOCATION_UPDATE_INTERVAL
    }

    private fun showContentStatus() {
        val statusLayout = requireView().findViewById<MJMultipleStatusLayout>(R.id.mStatusLayout)
        statusLayout.showContentView()
    }


    /**
     * Bound to the refresh icon. Once content is showing, it re-requests data for the currently
     * chosen map point, or does nothing if none is chosen. Before content is showing, it runs the
     * full location flow again.
     */
    fun forceUpdateCurCity() {
        val statusLayout = requireView().findViewById<MJMultipleStatusLayout>(R.id.mStatusLayout)
        if (statusLayout.isShowContent) {
            mapDataViewModel.let {
                if (mapDataViewModel.choosePoint.value == null) {
                    return
                }
                mapDataViewModel.requestMapDataWithPointPosition(
                        mapDataViewModel.choosePoint.value!!)
            }
        } else {
            updateLocation()
        }
    }

    val STORAGE_GROUP = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)

    private val STORAGE_REQUEST_CODE = 330

    /**
     * Only forwards the change to the sheet view; this fragment keeps no layout state of its own
     * that depends on configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mWeatherSheetView?.onConfigurationChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_short_main, container, false)
    }

    /**
     * Registered here and unregistered in onDestroy, not tied to the view, so onSplashDismissEvent
     * can arrive while the view is gone.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Bus.getInstance().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Tied to the view lifecycle. The permission dialogs opened through this manager use this
        // fragment as their callback target.
        LocationPermissionManager.release()
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.getInstance().unRegister(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, but the flags make the dynamic-load check happen at most once per
        // fragment instance.
        initDynamicOnThread()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters here. The view model must be assigned before updateLocation, which
        // writes to it, or the lateinit access throws. The observers are registered first, so the
        // values updateLocation sets are delivered once the view lifecycle becomes active.
        processPrefer = ProcessPrefer()
        mapDataViewModel = ViewModelProviders.of(this).get(MapDataViewModel::class.java)
        mapDataViewModel.mapWeatherResult.observe(viewLifecycleOwner, nonNullObserver {
            weatherPageViewUpdate(it)
        })
        mapDataViewModel.choosePoint.observe(viewLifecycleOwner, nonNullObserver {
            updateTitleAddress(it)
        })
        mapDataViewModel.updateStatus.observe(viewLifecycleOwner, nonNullObserver {
            updateStatusView(it)
        })

        updateLocation()
        iv_setting.setOnClickListener(this)
        // The sheet view follows this fragment's lifecycle, not the view lifecycle. It starts
        // fully transparent, and its background alpha then tracks the bottom sheet slide offset.
        lifecycle.addObserver(mWeatherSheetView)
        fl_status.setOnClickListener(this)
        iv_refresh.setOnClickListener(this)
        mWeatherSheetView.setBackgroundAlpha(0f)
        val sheetContent = requireView().findViewById<NestedScrollView>(R.id.mNsvSheetContent)
        val behavior = (sheetContent.layoutParams as CoordinatorLayout.LayoutParams).behavior
        if (behavior is BottomSheetBehavior<*>) {
            // While dragging, playback in the sheet is stopped and the background alpha follows
            // the slide offset. Each settled state is wrapped in BottomSheetStatus and published
            // through mBottomSheetStatus for outside observers.
            behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    mWeatherSheetView?.stopPlayControl()
                    mWeatherSheetView?.setBackgroundAlpha(slideOffset)
                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    mBottomSheetStatus.value = BottomSheetStatus(newState)
                }

            })
        }
    }

    fun initDynamicOnThread() {
        if (mDynamicInitStarted) {
            return
        }
        mDynamicInitStarted = true
        // The check is synchronous, so it is moved off the main thread onto the IO pool.
        MJThreadManager.getInstance().execute(object : MJRunnable(ThreadPriority.NORMAL) {
            override fun run() {
                this@ShortMainFragment.initDynamicCheck()
            }
        }, ThreadType.IO_THREAD)
    }

    private fun initDynamicCheck() {
        if (mDynamicCheckDone) {
            return
        }
        mDynamicCheckDone = true
        DynamicLoadManager.checkOnStartSync(activity)
    }

    fun updateCurrentFragmentAd() {
        requireView().findViewById<com.dradenix.mjweather.mjb.WeatherSheetView>(R.id.mWeatherSheetView).updateCurrentFragmentAd()
    }

    fun updateAllFragmentAd() {
        MJLogger.v("fragment_ad", "          updateCurrentFragmentAd")
    }

    fun updateTitleAddress(choosePoint: MapChoosePoint) {
        // Builds the title from reverse-geocoded text. If road and address are both empty, it
        // shows coordinates to two decimals with hemisphere letters, e.g. lat 39.9, lon 116.4
        // gives "N39.90°，E116.40°". Only a strictly positive value gets N or E, so 0 shows as S or
        // W. If only the road is empty, the address is shown alone. Otherwise both go to UIHelper,
        // and a literal "null" road is passed as empty.
        fun formatLocationTitle(road: String, address: String, isFromLocation: Boolean, chooseCenter: LatLng): String {
            MJLogger.i(TAG, "road $road address:$address isFromLocation:$isFromLocation")
            return when {
                TextUtils.isEmpty(road) && TextUtils.isEmpty(address) -> {
                    val builder = com.badlogic.gdx.utils.StringBuilder()
                    val df = DecimalFormat("0.00")
                    val lat = df.format(chooseCenter.latitude)
                    val lon = df.format(chooseCenter.longitude)
                    val addressNorthPole = if (chooseCenter.latitude > 0) "N" else "S"
                    val addressWestPole = if (chooseCenter.longitude > 0) "E" else "W"
                    builder.append(addressNorthPole)
                            .append(lat)
                            .append("°，")
                            .append(addressWestPole)
                            .append(lon)
                            .append("°")
                    builder.toString()
                }
                TextUtils.isEmpty(road) && address.isNotEmpty() -> {
                    address
                }
                else -> {
                    UIHelper.formatAddressInfo(address, if ("null" == road) "" else road)
                }
            }
        }

        // Null road and address become empty strings, so the coordinate fallback above also covers
        // missing fields.
        val title = formatLocationTitle(choosePoint.road ?: "", choosePoint.address ?: "", choosePoint.isLocation, LatLng(choosePoint.lat, choosePoint.lon))
        area_name_tv.text = title
        val context = context
        // Located points get an 18 dp location icon drawn to the right of the title with 3 dp
        // padding. Chosen points have any icon removed, so switching back clears it.
        if (choosePoint.isLocation && context != null) {
            val addressDrawable = ContextCompat.getDrawable(context, R.drawable.icon_location_black)
            addressDrawable?.setBounds(0, 0, DeviceTool.dp2px(18f), DeviceTool.dp2px(18f))
            area_name_tv.setCompoundDrawables(null, null, addressDrawable, null)
            area_name_tv.compoundDrawablePadding = DeviceTool.dp2px(3f)
        } else {
            area_name_tv.setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * Acts only while the loading view is up. A non-zero errorCode, or weather the view model
     * rejects, turns it into an error view whose tap reruns updateLocation. A good result switches
     * to content. After content is shown, later results leave the status layout alone here.
     */
    fun weatherPageViewUpdate(mapWeatherResult: MapWeatherResult) {
        val statusLayout = requireView().findViewById<MJMultipleStatusLayout>(R.id.mStatusLayout)
        if (statusLayout.isShowLoading) {
            if (mapWeatherResult.errorCode != 0 || !mapDataViewModel.checkWeatherResultValid(mapWeatherResult.weather)) {
                statusLayout.showErrorView(resources.getString(getEmptyErrorMsg(mapWeatherResult.errorCode)),
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                updateLocation()
                            }
                        })
            } else {
                showContentStatus()
            }
        }
    }

    /**
     * Maps a result error code to a message resource. 12 gives the connection message, 7 the
     * permission message, and every other value, including 0, the generic loading failure.
     */
    fun getEmptyErrorMsg(errorCode: Int): Int {
        return if (errorCode == 12) {
            R.string.empty_connect_fail
        } else if (errorCode == 7) {
            R.string.empty_permission_fail
        } else {
            R.string.empty_loading_fail
        }
    }

    fun updateLocation() {
        //如果没有同意协议，则先不加载数据
        if (!ToolPrefer().showedAgree) {
            return
        }
        // Area resolution falls back in order: the area already held, then the manager's location
        // area. Last comes a new location-type AreaInfo, created only when a recorded history
        // location exists and is not exactly (0, 0).
        if (areaInfo == null)
            areaInfo = MJAreaManager.getLocationArea()
        if (areaInfo == null) {
            var historyLocation = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION)
            if (historyLocation != null && (historyLocation.longitude != 0.0 || historyLocation.latitude != 0.0)) {
                areaInfo = AreaInfo()
                areaInfo!!.isLocation = true
                areaInfo!!.isMapNotLocation = false
            }
        }
        if (areaInfo != null) {
            weather = WeatherProvider.getInstance().getWeather(areaInfo)
        }
        // With no usable cached weather the loading view is shown, and weatherPageViewUpdate later
        // replaces it. Otherwise the cache is published immediately as a successful result with a
        // location-type chosen point, so the screen has content before fresh data arrives.
        if (weather == null || weather!!.mDetail.mCondition.isEmpty()) {
            val statusLayout = requireView().findViewById<MJMultipleStatusLayout>(R.id.mStatusLayout)
            statusLayout.showLoadingView(R.string.empty_loading_msg, false, true)
        } else {
            val updateTime = System.currentTimeMillis()
            mapDataViewModel.mapWeatherResult.value = MapWeatherResult(0, weather, updateTime, areaInfo!!)
            mapDataViewModel.choosePoint.value = MapChoosePoint(0.0, 0.0, weather!!.mDetail.mCityName
                    ?: "", weather!!.mDetail.mStreetName ?: "", true)
            val statusLayout = requireView().findViewById<MJMultipleStatusLayout>(R.id.mStatusLayout)
            if (!statusLayout.isShowContent) {
                showContentStatus()
            }
        }
        // Whatever the cache showed, fresh data is requested only with permission. Without it,
        // permission is requested, and cancelling the explanation dialog is routed into
        // onPermissionsDenied as a location-group denial.
        if (LocationPermissionManager.hasLocationPermission()) {
            refreshWeatherData()
        } else {
            LocationPermissionManager.requestLocationPermission(activity, object : LocationPermissionManager.LocationPermissionDialogListener {
                override fun onCancelClick() {
                    onPermissionsDenied(LocationPermissionManager.PERMISSION_CODE_LOCATION_GROUP, LocationPermissionManager.LOCATION_GROUP.toList())
                }

                // Confirm does nothing here; the system permission result arrives through
                // onPermissionsGranted or onPermissionsDenied.
                override fun onConfirmClick() {}
            }, this)
        }
    }

    /**
     * Called by observeSystemPermissionSetting when the activity reports a result. Only the
     * settings code used by this fragment restarts updateLocation; other codes are ignored.
     */
    fun handleSettingPermissionResult(requestCode: Int) {
        if (requestCode == LocationPermissionManager.REQUEST_CODE_SETTING_PERMISSION_FROM_FRAGMENT) {
            updateLocation()
        }
    }

    private val positionUrl = "http://cdn.weather-app.example/webpush/h5/app/position/position04.html"
    /**
     * Shows the location-service prompt. It does nothing when there is no activity or when
     * TabAdRequestManager reports this prompt already showing. The prompt cannot be cancelled by
     * back or by touching outside, so one of its three buttons must close it.
     */
    fun locationClosed() {
        val currentActivity = activity ?: return
        if (TabAdRequestManager.isShowLocationClosed) {
            return
        }
        LocationPermissionManager.release()
        dialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        val layout = LayoutInflater.from(currentActivity).inflate(R.layout.dialog_open_location_service, null)
        val openBtn = layout.findViewById<TextView>(R.id.open_location_positive)
        val cancelBtn = layout.findViewById<TextView>(R.id.open_location_negative)
        val closeBtn = layout.findViewById<View>(R.id.open_location_close)
        val builder = MJDialogCustomControl.Builder(currentActivity).customView(layout).needBg(false).build()
        builder.setCancelable(false)
        builder.setCanceledOnTouchOutside(false)
        // Opens the system location settings in a new task, only when some activity resolves the
        // intent. A launch failure is logged and reported with a toast.
        openBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                builder.dismiss()
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSOPEN_CK)
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val componentName = intent.resolveActivity(activity!!.packageManager)
                if (componentName != null) {
                    try {
                        intent.component = componentName
                        activity!!.startActivity(intent)
                    } catch (throwable: Throwable) {
                        MJLogger.e(TAG, throwable)
                        if (activity != null) {
                            PatchedToast.makeText(activity!!, com.garvenia.area.R.string.open_location_setting_failed, Toast.LENGTH_LONG).show()
                        }
                    }

                }
            }
        })
        // Shared by cancel and close, which differ only in the analytics event. If content is not
        // yet showing, the loading view is shown and data is requested from the history location,
        // so declining still leads to a weather page.
        val onClickListener = View.OnClickListener { view ->
            builder.dismiss()
            if (view === cancelBtn) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCANCEL_CK)
            } else if (view === closeBtn) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCLOSE_CK)
            }
            val statusLayout = requireView().findViewById<MJMultipleStatusLayout>(R.id.mStatusLayout)
            if (!statusLayout.isShowContent) {
                val statusLayoutLoad = requireView().findViewById<MJMultipleStatusLayout>(R.id.mStatusLayout)
                statusLayoutLoad.showLoadingView(R.string.empty_loading_msg, false, true)
                requestMapDataFromHistory()
            }
        }
        val paint = cancelBtn.paint
        paint.isUnderlineText = true
        cancelBtn.setOnClickListener(onClickListener)
        closeBtn.setOnClickListener(onClickListener)
        // The flag is set only once the dialog is actually shown and cleared on any dismissal, so
        // the guard at the top blocks duplicates only while one is visible.
        builder.setOnDismissListener { TabAdRequestManager.isShowLocationClosed = false }
        this.dialog = builder
        if (!currentActivity.isFinishing) {
            dialog?.show()
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPS_SW)
            TabAdRequestManager.isShowLocationClosed = true
        }
    }

    /**
     * The null check and the zero check bind as null OR (both coordinates zero), so only the exact
     * point (0, 0) counts as missing. Missing history requests a fixed default point flagged as
     * not located. Otherwise the history coordinates are used with city and street names from the
     * cached weather, or empty strings, flagged as located.
     */
    private fun requestMapDataFromHistory() {
        val historyLocation = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION)
        if (historyLocation == null || historyLocation.longitude == 0.0 && historyLocation.latitude == 0.0) {
            mapDataViewModel.requestMapDataWithPointPosition(
                    MapChoosePoint(116.4, 39.9, "北京市", "", false)
            )
        } else {
            val longitude = historyLocation.longitude
            val latitude = historyLocation.latitude
            val areaName = weather?.mDetail?.mCityName ?: ""
            val streetName = weather?.mDetail?.mStreetName ?: ""
            mapDataViewModel.requestMapDataWithPointPosition(
                    MapChoosePoint(longitude, latitude, areaName, streetName, true)
            )
        }
    }

    /**
     * Shows a Wi-Fi prompt in two variants. locationFailed = true, when location failed with Wi-Fi
     * off, is shown even if a prompt is already flagged. The low-accuracy variant is skipped while
     * the flag is set. Both variants replace any dialog in the shared slot.
     */
    fun locationWifiClosed(locationFailed: Boolean) {
        if (activity == null) {
            return
        }
        if (!locationFailed && TabAdRequestManager.isShowLocationWifiClosed) {
            return
        }
        LocationPermissionManager.release()
        dialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        val builder = MJDialogDefaultControl.Builder(activity!!)
        if (locationFailed) {
            builder.title(com.garvenia.area.R.string.location_failed_wifi_closed)
                    .content(com.garvenia.area.R.string.location_failed_wifi_closed_notice)
        } else {
            builder.title(com.garvenia.area.R.string.location_accuracy_low)
                    .content(com.garvenia.area.R.string.location_accuracy_low_notice)
        }
        builder.negativeText(android.R.string.cancel)
                .positiveText(com.garvenia.area.R.string.location_accuracy_open_setting)
                .onPositive(object : MJDialogDefaultControl.SingleButtonCallback {
                    override fun onClick(dialog: MJDialog<MJDialogDefaultControl.Builder>, which: ETypeAction) {
                        dialog.dismiss()
                        val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        val componentName = intent.resolveActivity(activity!!.packageManager)
                        if (componentName != null) {
                            try {
                                intent.component = componentName
                                activity!!.startActivity(intent)
                            } catch (throwable: Throwable) {
                                MJLogger.e(TAG, throwable)
                                if (activity != null) {
                                    PatchedToast.makeText(activity!!, com.garvenia.area.R.string.location_accuracy_open_failed, Toast.LENGTH_LONG).show()
                                }
                            }

                        }
                    }
                })
                .onNegative(object : MJDialogDefaultControl.SingleButtonCallback {
                    override fun onClick(dialog: MJDialog<MJDialogDefaultControl.Builder>, which: ETypeAction) {
                        dialog.dismiss()
                        val statusLayout = requireView().findViewById<MJMultipleStatusLayout>(R.id.mStatusLayout)
                        if (!statusLayout.isShowContent) {
                            val statusLayoutLoad = requireView().findViewById<MJMultipleStatusLayout>(R.id.mStatusLayout)
                            statusLayoutLoad.showLoadingView(R.string.empty_loading_msg, false, true)
                            requestMapDataFromHistory()
                        }
                    }
                }).cancelable(false).canceledOnTouchOutside(false)
        this.dialog = builder.build()
        this.dialog!!.setOnDismissListener { TabAdRequestManager.isShowLocationWifiClosed = false }
        // The dismiss listener is attached before showing, and the flag is set only when the
        // dialog really appears.
        if (activity != null && !activity!!.isFinishing) {
            this.dialog!!.show()
            TabAdRequestManager.isShowLocationWifiClosed = true
        }
    }

    /**
     * Explains the missing location permission. Unlike the other two prompts it has no
     * already-showing guard, so it always replaces the dialog in the shared slot when an activity
     * exists.
     */
    fun noLocationPerm() {
        if (activity == null) {
            return
        }
        LocationPermissionManager.release()
        dialog?.let { if (it.isShowing) it.dismiss() }
        dialog = MJDialogDefaultControl.Builder(activity!!)
                .title(R.string.no_location_permission)
                .content(R.string.no_location_permission_notice)
                .negativeText(R.string.cancel)
                .onNegative(object : MJDialogDefaultControl.SingleButtonCallback {
                    override fun onClick(dialog: MJDialog<MJDialogDefaultControl.Builder>, which: ETypeAction) {
                        dialog.dismiss()
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONEXPLAINTIPSCLOSE_CK)
                    }
                })
                .positiveText(R.string.open_location_permission)
                .onPositive(object : MJDialogDefaultControl.SingleButtonCallback {
                    // The positive button opens an in-app browser page through
                    // SecurityDialogActivity, passing its title and address as the "title" and
                    // "target_url" extras.
                    override fun onClick(dialog: MJDialog<MJDialogDefaultControl.Builder>, which: ETypeAction) {
                        dialog.dismiss()
                        val intent = Intent(activity, BrowserActivity::class.java)
                        intent.putExtra("title", activity!!.resources.getString(R.string.how_open_location_permission))
                        intent.putExtra("target_url", positionUrl)
                        SecurityDialogActivity.open(activity, intent)
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONEXPLAINTIPSOPEN_CK)
                    }
                }).cancelable(false).canceledOnTouchOutside(false).build()
        dialog?.setOnDismissListener { TabAdRequestManager.isShowNoLocationPerm = false }
        if (activity != null && !activity!!.isFinishing) {
            dialog?.show()
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONEXPLAINTIPS_SW)
            TabAdRequestManager.isShowNoLocationPerm = true
        }
    }

    /**
     * Listens for the activity's permission-settings result, only when hosted by
     * ShortMainActivity. Old observers owned by this fragment are removed first, so repeated calls
     * register exactly one handler.
     */
    fun observeSystemPermissionSetting() {
        if (activity is ShortMainActivity) {
            val settingResult = (activity as ShortMainActivity).getPermissionSettingResult()
            settingResult.removeObservers(this)
            // A value already held is delivered during observe() and is not a new result.
            var attaching = true
            settingResult.observe(this, nonNullObserver {
                if (!attaching) {
                    handleSettingPermissionResult(it)
                }
            })
            attaching = false
        }
    }

    /**
     * A storage grant only records analytics with "1". A location grant reruns updateLocation,
     * which now has permission and reaches refreshWeatherData.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        super.onPermissionsGranted(requestCode, perms)
        if (requestCode == STORAGE_REQUEST_CODE) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SAVEPOP_CK)
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_STORAGE_SW, "1")
        } else if (requestCode == LocationPermissionManager.PERMISSION_CODE_LOCATION_GROUP) {
            updateLocation()
        }
    }

    /**
     * With no activity attached, nothing happens beyond the base call.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        super.onPermissionsDenied(requestCode, perms)
        if (activity == null) {
            return
        }
        if (requestCode == STORAGE_REQUEST_CODE) {
            val timeStamp = EasyPermissions.getTimeStamp()
            // A denial less than 400 ms after the recorded EasyPermissions timestamp sends the
            // user to the app permission settings. Analytics is recorded with "0" either way.
            if (System.currentTimeMillis() - timeStamp < 400) {
                NavigationManager.gotoPermissionSetting(activity, 0)
            }
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SAVEPOP_CK)
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_STORAGE_SW, "0")
        } else if (requestCode == LocationPermissionManager.PERMISSION_CODE_LOCATION_GROUP) {
            // Location denial has three outcomes. If the app-ops code for fine location equals 4,
            // one location attempt is made and a fix with errorCode 0 is treated as a grant.
            // Otherwise, a denial within 400 ms of the manager's timestamp offers the settings
            // dialog. In every other case data falls back to the history location.
            if (EasyPermissions.needCheckAppOps()) {
                if (EasyPermissions.getAppOpsCode(activity, EasyPermissions.getAppOpsPermission("android.permission.ACCESS_FINE_LOCATION")) == 4) {
                    val mjLocationManager = MJLocationManager()
                    activity?.let {
                        mjLocationManager.startLocation(it, MJLocationSource.AMAP_LOCATION, object : MJLocationListener {
                            override fun onLocateSuccess(mjLocation: MJLocation?) {
                                if (mjLocation != null && mjLocation.errorCode == 0) {
                                    onPermissionsGranted(LocationPermissionManager.PERMISSION_CODE_LOCATION_GROUP, LocationPermissionManager.LOCATION_GROUP.toList())
                                } else {
                                    requestMapDataFromHistory()
                                }
                            }

                            override fun onLocateError(mjLocation: MJLocation) {
                                requestMapDataFromHistory()
                            }

                            // Extra location data is not used here; only success or error decides
                            // the path.
                            override fun onOtherDataReady(mjLocation: MJLocation) {

                            }
                        })
                    }
                } else if (System.currentTimeMillis() - LocationPermissionManager.getTimeStamp() < 400) {
                    LocationPermissionManager.showPermissionSettingDialog(activity, object : LocationPermissionManager.LocationPermissionDialogListener {
                        override fun onCancelClick() {
                            requestMapDataFromHistory()
                        }

                        override fun onConfirmClick() {
                            // Confirming leads the user to system settings, and the activity's
                            // result is then picked up by the observer set up here.
                            observeSystemPermissionSetting()
                        }
                    }, LocationPermissionManager.REQUEST_CODE_SETTING_PERMISSION_FROM_FRAGMENT)
                } else {
                    requestMapDataFromHistory()
                }
            } else {
                requestMapDataFromHistory()
            }
        }
    }

    /**
     * Delivered on the main thread after the splash closes. Storage permission is requested only
     * if not all of STORAGE_GROUP is granted and the dialog manager allows another prompt. Each
     * prompt is recorded so the manager can limit repeats.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSplashDismissEvent(splashDismissEvent: SplashDismissEvent) {
        if (!EasyPermissions.hasPermissions(context, *STORAGE_GROUP)
                && StoragePermissionDialogManager.getInstance().shouldShowStoragePermissionDialog()) {
            val title = DeviceTool.getStringById(R.string.need_storage_permission)
            val content = DeviceTool.getStringById(R.string.we_need_storage_permission_content)
            EasyPermissions.requestPermissions(this, title, content, android.R.string.ok, android.R.string.cancel, STORAGE_REQUEST_CODE, false, *STORAGE_GROUP)
            StoragePermissionDialogManager.getInstance().recordStorageDialogShow()
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SAVEPOP_SW)
        }
    }

    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.iv_setting) {
            if (activity != null) {
                val intent = Intent(activity, SettingCommonUnitsActivity::class.java);
                startActivity(intent)
            }
        } else if (v != null && v.id == R.id.fl_status) {
            // The banner tap opens an explanation page: the network variant for the two network
            // states and the GPS variant for the three location states. Server-side states are
            // only logged, and any other state, or no status, does nothing.
            var updateStatus = mapDataViewModel.updateStatus.value?.status
            if (updateStatus == CITY_STATE.NET_UNAVIABLE || updateStatus == CITY_STATE.NO_NET) {
                val intent = Intent(activity, AbNormalExplainActivity::class.java)
                intent.putExtra("abnormal_type", AbNormalExplainActivity.netError)
                startActivity(intent)
            } else if (updateStatus == CITY_STATE.LOCATION_FAIL || updateStatus == CITY_STATE.LOCATION_CLOSE
                    || updateStatus == CITY_STATE.PERMISSION_FAIL) {
                val intent = Intent(activity, AbNormalExplainActivity::class.java)
                intent.putExtra("abnormal_type", AbNormalExplainActivity.gpsError)
                startActivity(intent)
            } else if (updateStatus == CITY_STATE.SERVER_ERROR || updateStatus == CITY_STATE.SERVER_NO_DATA
                    || updateStatus == CITY_STATE.TIME_OUT) {
                MJLogger.i(TAG, "server problem")
            }
        } else if (v != null && v.id == R.id.iv_refresh) {
            forceUpdateCurCity()
        }
    }

    /**
     * The refresh icon is hidden for the steady and in-progress states NORMAL, UPDATE, RETRY and
     * SUCCESS, and shown for every other state, including null.
     */
    private fun showRefresh(state: CITY_STATE?) {
        if (state == CITY_STATE.NORMAL || state == CITY_STATE.UPDATE || state == CITY_STATE.RETRY || state == CITY_STATE.SUCCESS) {
            requireView().findViewById<ImageView>(R.id.iv_refresh).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_refresh).visibility = View.VISIBLE
        }
    }

    /**
     * The banner is touched only when a chosen point with a non-empty address exists and content
     * is showing. handleLocationState at the end runs for every status anyway, so dialogs can
     * appear even while loading.
     */
    private fun updateStatusView(updateStatus: UpdateStatus) {
        if (mapDataViewModel.choosePoint.value != null && !mapDataViewModel.choosePoint.value?.address.isNullOrEmpty() && requireView().findViewById<MJMultipleStatusLayout>(R.id.mStatusLayout).isShowContent) {
            var status = updateStatus.status
            // Every non-NORMAL status first makes the banner visible with empty text. UPDATE and
            // RETRY below set only text and rely on this.
            if (status == CITY_STATE.NORMAL) {
                requireView().findViewById<FrameLayout>(R.id.fl_status).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_status_text).text = ""
            } else {
                requireView().findViewById<FrameLayout>(R.id.fl_status).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_status_text).text = ""
            }
            // Without connectivity, any state other than NORMAL and NET_UNAVIABLE is shown as
            // NO_NET. Example: TIME_OUT while offline displays the no-network text, not the
            // network-exception text.
            if (status != CITY_STATE.NORMAL && status != CITY_STATE.NET_UNAVIABLE && !DeviceTool.isConnected()) {
                status = CITY_STATE.NO_NET
            }
            // ACCURACY_LOW and the steady or progress states use one text colour; every other
            // state uses the second colour.
            if (status == CITY_STATE.ACCURACY_LOW || status == CITY_STATE.NORMAL || status == CITY_STATE.UPDATE || status == CITY_STATE.SUCCESS || status == CITY_STATE.RETRY) {
                requireView().findViewById<TextView>(R.id.tv_status_text).setTextColor(resources.getColor(R.color.c_4294ea))
            } else {
                requireView().findViewById<TextView>(R.id.tv_status_text).setTextColor(resources.getColor(R.color.c_ff6d6d))
            }
            when (status) {
                CITY_STATE.ACCURACY_LOW -> {
                    requireView().findViewById<FrameLayout>(R.id.fl_status).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_status_text).setText(R.string.accuracy_low)
                }
                CITY_STATE.LOCATION_FAIL -> {
                    requireView().findViewById<FrameLayout>(R.id.fl_status).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_status_text).setText(R.string.weather_update_location_fail)
                    showRefresh(status)
                }
                CITY_STATE.LOCATION_CLOSE -> {
                    requireView().findViewById<FrameLayout>(R.id.fl_status).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_status_text).setText(R.string.weather_update_location_close)
                    showRefresh(status)
                }
                CITY_STATE.SERVER_NO_DATA -> {
                    requireView().findViewById<FrameLayout>(R.id.fl_status).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_status_text).setText(R.string.server_no_data)
                    showRefresh(status)
                }
                CITY_STATE.NET_UNAVIABLE -> {
                    requireView().findViewById<FrameLayout>(R.id.fl_status).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_status_text).text = String.format("%s %s", resources.getString(R.string.network_unaviable), ">")
                    showRefresh(status)
                }
                CITY_STATE.NO_NET -> {
                    requireView().findViewById<FrameLayout>(R.id.fl_status).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_status_text).setText(R.string.weather_update_net_fail)
                    showRefresh(status)
                }
                CITY_STATE.TIME_OUT -> {
                    requireView().findViewById<FrameLayout>(R.id.fl_status).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_status_text).text = String.format("%s %s", resources.getString(R.string.network_exception), ">")
                    showRefresh(status)
                }
                CITY_STATE.PERMISSION_FAIL -> {
                    requireView().findViewById<FrameLayout>(R.id.fl_status).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_status_text).setText(R.string.weather_update_location_per)
                    showRefresh(status)
                }
                CITY_STATE.SERVER_ERROR -> {
                    requireView().findViewById<FrameLayout>(R.id.fl_status).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_status_text).setText(R.string.weather_update_server_error)
                    showRefresh(status)
                }
                CITY_STATE.NORMAL -> {
                    showRefresh(status)
                }
                CITY_STATE.UPDATE -> {
                    requireView().findViewById<TextView>(R.id.tv_status_text).setText(R.string.activity_refresh_title_text)
                }
                CITY_STATE.SUCCESS -> {
                    val weather = mapDataViewModel.mapWeatherResult.value?.weather
                    val date = Date()
                    if (weather != null) {
                        // The time shown on success comes from three sources in order. First the
                        // short-term data timestamp, used only for located weather with a
                        // short-data percent, younger than 2 hours, and with the preference
                        // enabled. Next the condition's update time, and last the weather's update
                        // time. With no weather the current time is shown.
                        if (weather.isLocation && weather.mDetail != null && weather.mDetail.mShortData != null && weather.mDetail.mShortData!!.percent != null && System.currentTimeMillis() - weather.mDetail.mShortData!!.timestamp < shortDataValidDuration && processPrefer.getShortDataUpdateStatus()) {
                            date.time = weather.mDetail.mShortData!!.timestamp
                        } else if (weather.mDetail != null && weather.mDetail.mCondition != null) {
                            date.time = weather.mDetail.mCondition.mUpdatetime
                        } else {
                            date.time = weather.mUpdatetime
                        }
                    }
                    requireView().findViewById<TextView>(R.id.tv_status_text).text = String.format("%s%s%s", getString(R.string.update_success), DateFormatTool.formatTime(date), getString(R.string.publish))
                    showRefresh(status)
                    requireView().findViewById<FrameLayout>(R.id.fl_status).visibility = View.VISIBLE
                    // After 3000 ms the status is reset to NORMAL through the view model. That
                    // value comes back into this method and hides the banner, so the success text
                    // is shown only briefly.
                    requireView().findViewById<FrameLayout>(R.id.fl_status).postDelayed({
                        mapDataViewModel.setResultUpdateStatus(UpdateStatus(CITY_STATE.NORMAL, updateStatus.areaInfo))
                    }, 3000L)
                }
                CITY_STATE.RETRY -> {
                    requireView().findViewById<TextView>(R.id.tv_status_text).setText(R.string.weather_update_retry)
                }
                CITY_STATE.FAIL -> {
                    requireView().findViewById<FrameLayout>(R.id.fl_status).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_status_text).setText(R.string.weather_update_fail)
                    showRefresh(status)
                }
                else -> {
                }
            }
        }
        handleLocationState(updateStatus.status)
    }

    /**
     * Picks at most one dialog. Location closed or failed with Wi-Fi off gives the Wi-Fi prompt in
     * its failed variant. Otherwise ACCURACY_LOW or LOCATION_CLOSE gives the location-service
     * prompt, and PERMISSION_FAIL gives the permission explanation. LOCATION_FAIL with Wi-Fi on
     * and all other states open nothing.
     */
    private fun handleLocationState(state: CITY_STATE) {
        if ((state == CITY_STATE.LOCATION_CLOSE || state == CITY_STATE.LOCATION_FAIL) && !DeviceTool.isWifiEnable()) {
            locationWifiClosed(true)
        } else if (state == CITY_STATE.ACCURACY_LOW || state == CITY_STATE.LOCATION_CLOSE) {
            locationClosed()
        } else if (state == CITY_STATE.PERMISSION_FAIL) {
            noLocationPerm()
        }
    }
}
