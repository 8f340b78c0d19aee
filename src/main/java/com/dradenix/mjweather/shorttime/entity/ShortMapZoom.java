package com.dradenix.mjweather.shorttime.entity;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * What the first zoom of the radar map rests on: the user's position, whether it rains there and
 * the nearest rain.
 */
public class ShortMapZoom {
    public LatLng mMyLocation;
    public boolean mIsMyLocationRain;
    public LatLng mNearByRainPoint;
}
