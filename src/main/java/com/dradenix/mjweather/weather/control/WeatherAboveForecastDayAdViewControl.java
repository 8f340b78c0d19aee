package com.dradenix.mjweather.weather.control;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjweather.weather.WeatherPageView;

/**
 * Ad card for the banner above the 15-day forecast of the classic weather page.
 */
public class WeatherAboveForecastDayAdViewControl extends WeatherAdViewControl {

    public WeatherAboveForecastDayAdViewControl(Context context) {
        super(context);
        adPosition = AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER;
    }

    /**
     * The page tells the card it is on screen; the card needs nothing from it.
     */
    public void setWeatherPageView(@Nullable WeatherPageView weatherPage) {
    }
}
