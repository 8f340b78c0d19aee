package com.dradenix.mjweather.weather.control;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjweather.weather.WeatherPageView;

/**
 * Ad card for the banner at the bottom of the classic weather page.
 */
public class WeatherBottomAdViewControl extends WeatherAdViewControl {

    public WeatherBottomAdViewControl(Context context) {
        super(context);
        adPosition = AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM;
    }

    /**
     * The page tells the card it is on screen; the card needs nothing from it.
     */
    public void setWeatherPageView(@Nullable WeatherPageView weatherPage) {
    }
}
