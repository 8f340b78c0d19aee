package com.dradenix.mjweather.aqi.presenter;

/**
 * Presenter of the AQI page's data. Only MJWeatherCoreBusIndex names it; the AQI page loads its data itself in this build.
 */
public class AqiPresenter {
}
