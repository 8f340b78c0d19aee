package com.dradenix.mjweather.weather.control;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;

/**
 * Ad card for the banner above the 24-hour forecast.
 */
public class WeatherAboveForecastHourAdViewControl extends WeatherAdViewControl {

    public WeatherAboveForecastHourAdViewControl(Context context) {
        super(context);
        adPosition = AdCommonInterface.AdPosition.POS_TWENTY_FOUR_FORECAST_TOP_BANNER;
    }
}
