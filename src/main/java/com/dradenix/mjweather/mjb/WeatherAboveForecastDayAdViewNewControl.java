/*
 * Ad control for the banner above the 15-day forecast. It reuses the base weather ad control and
 * only fixes the ad position, which is assigned in the constructor after the base constructor has
 * run.
 */
package com.dradenix.mjweather.mjb;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjweather.weather.control.WeatherAdViewControl;

public class WeatherAboveForecastDayAdViewNewControl extends WeatherAdViewControl {
    public WeatherAboveForecastDayAdViewNewControl(Context context) {
        super(context);
        adPosition = AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER;
    }

    public void setWeatherPageView(@Nullable WeatherPageViewNew weatherPage) {

    }

    @Override
    public void recordAdShow(boolean isBindShow) {
        super.recordAdShow(isBindShow);
    }
}
