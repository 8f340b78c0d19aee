/*
 * Fetches the short-term forecast for the point picked on the radar map and sends it to the
 * weather text view and the curve view. For a location point it reads cached weather from
 * WeatherProvider; for any other point, and for every timer refresh, it requests data through
 * ShortDateModel. The views are looked up in onViewCreated and dropped in unbind, and each
 * callback returns early when either view is null, so a reply after unbind changes nothing. Valid
 * data needs rcCode 0 and a non-empty percent list; other replies become code 602 errors.
 */
package com.dradenix.mjweather.shorttimedetail.weather;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.mjweather.shorttimedetail.model.EventModel;
import com.dradenix.mjweather.shorttimedetail.model.MapMode;
import com.dradenix.mjweather.shorttimedetail.model.ShortDateModel;
import com.dradenix.mjweather.shorttimedetail.model.ShortTimePreferences;
import com.dradenix.mjweather.shorttimedetail.view.RadarMapFragment;
import com.dradenix.mjweather.shorttimedetail.view.ShortDetailCurveView;
import com.dradenix.requestcore.MJException;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.List;

import moji.com.mjweather.R;

public class WeatherViewPresenter implements WeatherContracts.WeatherViewPresenter {

    public static final int NO_DATE_HERE = 2;
    /**
     * isXiaoMi of the last click, reused by timer refreshes for the request and for the view's
     * content rule.
     */
    private boolean isLocationPosition;
    private ShortDateModel dateModel;
    private BaseShortApiCallback<ShortDataResp> shortCallback;
    @Nullable
    private ShortDetailCurveView curveView;
    /**
     * Last clicked point; it stays null until the first click, and while null updateWeatherByTimer
     * requests nothing.
     */
    private LatLng latLng;
    @Nullable
    private WeatherContracts.IWeatherView weatherView;
    /**
     * Clicks are handled only in RADAR mode; onMapModeChange updates it.
     */
    private MapMode mapMode = MapMode.RADAR;
    /**
     * 取消请求
     */
    private boolean pendingCancel;
    private RadarMapFragment radarMapFragment;

    /**
     * Registers itself on the fragment; the views are bound later in onViewCreated.
     */
    public WeatherViewPresenter(ShortWeatherFragment shortWeatherFragment) {
        dateModel = new ShortDateModel();
        initCallback();
        shortWeatherFragment.setPresenter(this);
    }

    /**
     * Forwards to the view, which plays its tag animation.
     */
    @Override
    public void onServiceDataLoad(EventModel serviceModel) {
        if (weatherView != null) {
            weatherView.updateServiceView(serviceModel);
        }
    }

    /**
     * The point is stored even before the views are bound, so a later timer refresh can use it.
     * Location points take cached data and show the feedback button; other points hide it and
     * request by longitude then latitude with the shared callback.
     */
    @Override
    public void onMapClickedMarkerPositionChange(LatLng point, String markerText, String markerDes, boolean isXiaoMi, AreaInfo citysBean) {
        if (mapMode != MapMode.RADAR) {
            return;
        }
        if (pendingCancel) {
            pendingCancel = true;
            if (weatherView != null) {
                weatherView.cancleMessage();
            }
        }
        this.latLng = point;
        this.isLocationPosition = isXiaoMi;
        if (weatherView != null) {
            if (isXiaoMi) {
                updateFromProvider();
                weatherView.showFeedBackButton(true);
            } else {
                weatherView.showFeedBackButton(false);
                dateModel.requestShortDataNoLocationPosition(point.getLongitude(), point.getLatitude(), shortCallback);
            }
        }
    }

    /**
     * Builds the one callback shared by all click requests; results go to the view with isLocation
     * and updateByTimer both false.
     */
    private void initCallback() {
        shortCallback = new BaseShortApiCallback<ShortDataResp>() {
            @Override
            public void onSuccess(ShortDataResp responseData) {
                MJLogger.i("ShortWeatherViewPrsnt", "ShortTimeForecastCallback onSuccess");
                if (weatherView == null || curveView == null) {
                    return;
                }
                if (responseData != null && responseData.radarData != null && responseData.radarData.rcCode == 0 && responseData.radarData.percent != null && !responseData.radarData.percent.isEmpty()) {
                    MJLogger.i("ShortWeatherViewPrsnt", "ShortTimeForecastCallback onSuccess data ready");
                    weatherView.updateWeatherView(responseData.radarData, false, false);
                    curveView.updateView(responseData.radarData);
                } else if (responseData != null && responseData.radarData != null && !TextUtils.isEmpty(responseData.radarData.rcMsg)) {
                    MJLogger.i("ShortWeatherViewPrsnt", "ShortTimeForecastCallback onSuccess but radar data error c:" + responseData.radarData.rcCode + ", p:" + responseData.radarData.rcMsg);
                    weatherView.showUpdateError(602, responseData.radarData.rcMsg, false);
                    curveView.showError(602);
                } else {
                    MJLogger.i("ShortWeatherViewPrsnt", "updateWeatherByTimer onSuccess but unknown error");
                    weatherView.showUpdateError(602, "", false);
                    curveView.showError(602);
                }
            }

            @Override
            public void onFailed(MJException e) {
                MJLogger.i("ShortWeatherViewPrsnt", "ShortTimeForecastCallback onFailed:" + e.getMessage());
                // A failure whose message equals "Canceled", in any letter case, changes neither
                // view.
                if ("Canceled".equalsIgnoreCase(e.getMessage())) {
                    return;
                }
                if (weatherView == null || curveView == null) {
                    return;
                }
                weatherView.showUpdateError(e.getCode(), e.getMessage(), false);
                curveView.showError(e.getCode());
            }
        };
    }

    @Override
    public void onMapModeChange(MapMode mapMode) {
        this.mapMode = mapMode;
    }

    @Override
    public void onPause() {
        if (weatherView != null) {
            weatherView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (weatherView != null) {
            weatherView.onResume();
        }
    }

    /**
     * Must run after the fragment's view exists, since getView() is used directly. The view with
     * id rl_short_time_weather_view must implement IWeatherView for the assignment to succeed;
     * onTick then starts its countdown and status text, and the parent fragment is only logged.
     */
    @Override
    public void onViewCreated(ShortWeatherFragment shortWeatherFragment) {
        weatherView = shortWeatherFragment.getView().findViewById(R.id.rl_short_time_weather_view);
        curveView = shortWeatherFragment.getView().findViewById(R.id.short_detail_curve_view);
        if (weatherView != null) {
            weatherView.setWeatherViewPresenter(this);
        }
        Fragment topFragment = shortWeatherFragment.getParentFragment();
        MJLogger.d("presenter", "parentfragment" + (topFragment == null));
        weatherView.onTick();
    }

    /**
     * Lets timer refreshes also ask the radar map for new tiles; it may stay null.
     */
    public void setRadarMapFragment(RadarMapFragment radarMapFragment) {
        this.radarMapFragment = radarMapFragment;
    }

    /**
     * Clears both views so callbacks arriving later return early.
     */
    @Override
    public void unbind() {
        weatherView = null;
        curveView = null;
    }

    @Override
    public void hideUnShare() {

    }

    @Override
    public void scrollDown() {

    }

    @Override
    public void showUnShare() {

    }

    /**
     * 定时刷新天气预测内容
     */
    @Override
    public void updateWeatherByTimer() {
        // The statistics event is sent on every timer call, even when no point is set; with latLng
        // null nothing is requested, so the view's countdown stays stopped until onTick runs
        // again.
        EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_WEATHER_UPDATE);
        if (latLng == null) {
            return;
        }
        // Unlike click requests, a new callback is made for each refresh; it passes
        // isLocationPosition and updateByTimer true, so on error the view keeps its status text,
        // and on success the radar map is asked for new tiles.
        dateModel.requestShortDataByTimer(latLng.getLongitude(), latLng.getLatitude(), isLocationPosition, new BaseShortApiCallback<ShortDataResp>() {
            @Override
            public void onSuccess(ShortDataResp responseData) {
                MJLogger.i("ShortWeatherViewPrsnt", "updateWeatherByTimer onSuccess");
                if (weatherView == null || curveView == null) {
                    return;
                }
                //先检查返回的数据是否有效，然后刷新天气文案
                if (responseData != null && responseData.radarData != null && responseData.radarData.rcCode == 0 && responseData.radarData.percent != null && !responseData.radarData.percent.isEmpty()) {
                    MJLogger.i("ShortWeatherViewPrsnt", "updateWeatherByTimer onSuccess data ready");
                    weatherView.updateWeatherView(responseData.radarData, isLocationPosition, true);
                    curveView.updateView(responseData.radarData);
                    if (radarMapFragment != null) {
                        radarMapFragment.requestTileByTimer();
                    }
                } else if (responseData != null && responseData.radarData != null && !TextUtils.isEmpty(responseData.radarData.rcMsg)) {
                    MJLogger.i("ShortWeatherViewPrsnt", "updateWeatherByTimer onSuccess but radar data error c:" + responseData.radarData.rcCode + ", p:" + responseData.radarData.rcMsg);
                    weatherView.showUpdateError(602, responseData.radarData.rcMsg, true);
                    curveView.showError(602);
                } else {
                    MJLogger.i("ShortWeatherViewPrsnt", "updateWeatherByTimer onSuccess but unknown error");
                    weatherView.showUpdateError(602, "", true);
                    curveView.showError(602);
                }
            }

            @Override
            public void onFailed(MJException e) {
                MJLogger.i("ShortWeatherViewPrsnt", "updateWeatherByTimer onFailed:" + e.getMessage());
                if ("Canceled".equalsIgnoreCase(e.getMessage())) {
                    return;
                }
                if (weatherView == null || curveView == null) {
                    return;
                }
                weatherView.showUpdateError(e.getCode(), e.getMessage(), true);
                curveView.showError(e.getCode());
            }
        });
    }

    /**
     * Reads the cached location weather instead of calling the network, selected by an AreaInfo
     * marked isLocation. Non-empty content is saved to ShortTimePreferences first. Errors here use
     * code 0, which the view treats as a normal restart of the 60-second countdown rather than the
     * one-minute error retry.
     */
    private void updateFromProvider() {
        AreaInfo areaInfo = new AreaInfo();
        areaInfo.isLocation = true;
        Weather weatherProvider = WeatherProvider.getInstance().getWeather(areaInfo);
        if (curveView == null || weatherView == null) {
            return;
        }
        if (weatherProvider != null && weatherProvider.mDetail != null && weatherProvider.mDetail.mShortData != null) {
            //存预测tips
            if (!TextUtils.isEmpty(weatherProvider.mDetail.mShortData.content)) {
                new ShortTimePreferences(weatherView.getContext()).setString(ShortTimePreferences.KeyConstant.SHORT_FORECAST_WEATHER, weatherProvider.mDetail.mShortData.content);
            }
            // Only rcCode is checked here, not the percent list the network path requires.
            if (weatherProvider.mDetail.mShortData.rcCode == 0) {
                weatherView.updateWeatherView(weatherProvider.mDetail.mShortData, true, false);
                curveView.updateView(weatherProvider.mDetail.mShortData);
            } else {
                weatherView.showUpdateError(0, weatherProvider.mDetail.mShortData.rcMsg, false);
                curveView.showError(0);
            }
        } else {
            weatherView.showUpdateError(0, "", false);
            curveView.showError(0);
        }
    }


}
