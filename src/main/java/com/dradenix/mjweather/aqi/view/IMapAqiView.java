/*
 * Screen operations for an air-quality point map, extending IMJMvpView. They cover the location
 * marker, camera moves, point data or error display, the selected info window, an update-time
 * check and city map loading. They also include one method per map lifecycle stage, from creation
 * to low memory.
 */
package com.dradenix.mjweather.aqi.view;

import android.os.Bundle;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.dradenix.http.weather.entity.AqiPointMapEntity;
import com.dradenix.mvpframe.IMJMvpView;

public interface IMapAqiView extends IMJMvpView {
    void updateCurrentLocationMarker(LatLng position);

    void movePosition(LatLng position, double zoom);

    void fillMapError();

    void fillMapPointData(AqiPointMapEntity data, double zoomLevel);

    void showSelectedInfoWindow(LatLng position, double zoom);

    void checkDataUpdateTime(long timestamp);

    void loadCityMap(LatLng position, boolean needLocalWeather);

    void onMapCreate(Bundle savedInstanceState);

    void onMapStart();

    void onMapResume();

    void onMapPause();

    void onMapStop();

    void onMapSaveInstanceState(Bundle outState);

    void onMapLowMemory();
}
