/*
 * Shows the current city's air quality from the stored weather: the AQI value, level and
 * description go to the animated circle, and the city gets a marker on a Mapbox map. The map is
 * usable only once getMapAsync delivers it, so each map method checks mapboxMap first. The status
 * layout switches among the loading, content, empty, error and no-network views for the
 * IAqiMapView callbacks. Each activity lifecycle step is forwarded to the MapView.
 */
package com.dradenix.mjweather.aqi;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.mjweather.aqi.view.CircleShadowAnimateView;
import com.dradenix.mjweather.aqi.view.IAqiMapView;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.mvpframe.delegate.ILoadingCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.router.annotation.Router;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import moji.com.mjweather.R;

/**
 * The air quality of the current city: its AQI on the animated circle and the city on a map.
 */
@Router(path = "aqi/main")
public class AQIActivity extends MJActivity implements IAqiMapView {

    /**
     * Zoom for a whole city; a located place is shown two levels closer, at 11.
     */
    private static final float CITY_ZOOM = 9f;

    private MJMultipleStatusLayout statusLayout;
    private CircleShadowAnimateView circleView;
    private TextView subTitle;
    private View locationButton;
    private MapView mapView;
    /**
     * Null until getMapAsync calls back, and never set when the city has no AQI, since the map is
     * then not requested.
     */
    private MapboxMap mapboxMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aqi);
        statusLayout = findViewById(R.id.aqi_status);
        circleView = findViewById(R.id.aqi_circle);
        subTitle = findViewById(R.id.aqi_sub_title);
        locationButton = findViewById(R.id.aqi_location);
        // Moves to the last located position without a marker; nothing happens before the map is
        // ready or when no position is stored.
        locationButton.setOnClickListener(v -> loadCurrentLocation(false));
        mapView = findViewById(R.id.aqi_map);
        // Runs before the early return below, so the forwarded lifecycle calls always reach a
        // created MapView.
        mapView.onCreate(savedInstanceState);
        final AreaInfo area = MJAreaManager.getCurrentArea();
        final Weather weather = area == null ? null : WeatherProvider.getInstance().getWeather(area);
        // Any missing link (no current city, no weather, no detail or no AQI) leaves only the
        // empty view.
        if (weather == null || weather.mDetail == null || weather.mDetail.mAqi == null) {
            showEmptyView(R.string.data_null_info);
            return;
        }
        // Set before the map loads, since loadCityMap uses this text as the marker title.
        setSubTitle(weather.mDetail.mCityName);
        setIsLocationCity(area.isLocation);
        circleView.setAQIValue(weather.mDetail.mAqi.mValue, weather.mDetail.mAqi.mLevel);
        circleView.setAQILevelDesc(weather.mDetail.mAqi.mDescription);
        circleView.postStartDelayed(300);
        mapView.getMapAsync(map -> {
            mapboxMap = map;
            // A located city is shown closer: isLocation true gives zoom 11, false gives 9.
            loadCityMap(new LatLng(weather.mDetail.lat, weather.mDetail.lon), !area.isLocation);
        });
    }

    @Override
    public void setSubTitle(String result) {
        subTitle.setText(result);
    }

    /**
     * A marker on the place; a city is shown whole, a located place closer.
     */
    @Override
    public void loadCityMap(LatLng latLng, boolean isCity) {
        if (mapboxMap == null) {
            return;
        }
        // The marker's title is the sub title's current text, the city name set in onCreate.
        mapboxMap.addMarker(new MarkerOptions().position(latLng).title(subTitle.getText().toString()));
        movePosition(latLng, isCity ? CITY_ZOOM : CITY_ZOOM + 2);
    }

    /**
     * Moves to the last known position; with isOverlay its marker is added too.
     */
    @Override
    public void loadCurrentLocation(boolean isOverlay) {
        // The last position saved by the AMap location source, not a fresh fix; null when none is
        // stored.
        MJLocation location = HistoryLocationHelper.getHistoryLocation(this, MJLocationSource.AMAP_LOCATION);
        if (location == null || mapboxMap == null) {
            return;
        }
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        if (isOverlay) {
            mapboxMap.addMarker(new MarkerOptions().position(latLng));
        }
        movePosition(latLng, CITY_ZOOM + 2);
    }

    @Override
    public void movePosition(LatLng latLng, float zoomLevel) {
        // easeCamera animates the camera to the place and zoom instead of jumping there.
        if (mapboxMap != null) {
            mapboxMap.easeCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
        }
    }

    @Override
    public void showNetStatusView(boolean show) {
        if (show) {
            statusLayout.showNoNetworkView();
        } else {
            statusLayout.showContentView();
        }
    }

    @Override
    public void hideLocationAction() {
        locationButton.setVisibility(View.GONE);
    }

    @Override
    public void setIsLocationCity(boolean isLocationCity) {
        locationButton.setVisibility(isLocationCity ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading() {
        statusLayout.showLoadingView();
    }

    @Override
    public void showLoading(String loadingText) {
        statusLayout.showLoadingView(loadingText);
    }

    /**
     * The timed overloads ignore the duration and show the same loading view as their untimed
     * forms.
     */
    @Override
    public void showLoading(long showTimeMiniSec) {
        showLoading();
    }

    @Override
    public void showLoading(String loadingText, long showTimeMiniSec) {
        showLoading(loadingText);
    }

    @Override
    public void showLoading(int stringResId, long showTimeMiniSec) {
        showLoading(getString(stringResId));
    }

    @Override
    public void hideLoading() {
        statusLayout.showContentView();
    }

    /**
     * The callback hears of the dismissal right after the content view is back.
     */
    @Override
    public void hideLoading(ILoadingCallback callback) {
        hideLoading();
        if (callback != null) {
            callback.onDialogDismiss();
        }
    }

    @Override
    public void showEmptyView(int resId) {
        statusLayout.showEmptyView(getString(resId));
    }

    @Override
    public void showEmptyView(String msg) {
        statusLayout.showEmptyView(msg);
    }

    @Override
    public void showErrorView(int resId) {
        statusLayout.showErrorView(getString(resId));
    }

    @Override
    public void showErrorView(String msg) {
        statusLayout.showErrorView(msg);
    }

    @Override
    public void dealResponseResult(IResult result, boolean isMainPage) {
        if (result == null || !result.OK()) {
            // A null result gives an error view with an empty message; a failing one shows the
            // result's description.
            showErrorView(result == null ? "" : result.getDesc());
        } else {
            hideLoading();
        }
    }

    @Override
    public void dealRequestError(MJException ex) {
        // No network shows the no-network view alone; any other code first shows the content, and
        // then the error view with the exception's message replaces it.
        showNetStatusView(ex.getCode() == MJException.NO_NETWORK);
        if (ex.getCode() != MJException.NO_NETWORK) {
            showErrorView(ex.getMessage());
        }
    }

    @Override
    public Context getMJContext() {
        return this;
    }

    /**
     * The MapView needs each of these lifecycle steps passed on to draw, pause and release its
     * resources.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
