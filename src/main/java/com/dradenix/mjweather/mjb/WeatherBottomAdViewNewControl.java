/*
 * Ad control for the bottom of the weather front page. It keeps all behaviour of the base weather
 * ad control and differs only in the ad position assigned after construction.
 */
package com.dradenix.mjweather.mjb;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjweather.weather.control.WeatherAdViewControl;

public class WeatherBottomAdViewNewControl extends WeatherAdViewControl {

    public WeatherBottomAdViewNewControl(Context context) {
        super(context);
        adPosition = AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM;
    }

    public void setWeatherPageView(@Nullable WeatherPageViewNew weatherPage) {

    }

    @Override
    public void recordAdShow(boolean isBindShow) {
        super.recordAdShow(isBindShow);
    }
}
