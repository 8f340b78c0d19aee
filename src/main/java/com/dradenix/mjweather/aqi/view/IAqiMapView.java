/*
 * Screen operations for an air-quality map, extending IMJMvpView: subtitle, city or
 * current-location loading, camera moves, the network-status view and location-action handling.
 */
package com.dradenix.mjweather.aqi.view;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.dradenix.mvpframe.IMJMvpView;

public interface IAqiMapView extends IMJMvpView {
    void setSubTitle(String result);

    void loadCityMap(LatLng latLng, boolean isCity);

    void loadCurrentLocation(boolean isOverlay);

    void movePosition(LatLng latLng, float zoomLevel);

    void showNetStatusView(boolean show);

    /**
     * hide map loc action
     */
    void hideLocationAction();

    void setIsLocationCity(boolean isLocationCity);
}
