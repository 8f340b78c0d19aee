package com.dradenix.mjweather.weather.control;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;

/**
 * Ad card for the banner the middle of the weather front page.
 */
public class WeatherMiddleAdViewControl extends WeatherAdViewControl {

    public WeatherMiddleAdViewControl(Context context) {
        super(context);
        adPosition = AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE;
    }
}
