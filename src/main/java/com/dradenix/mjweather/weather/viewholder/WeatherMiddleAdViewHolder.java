/*
 * Holds the middle ad card and binds it through a middle-ad control, using the shared ad-holder
 * logic.
 */
package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.mjweather.weather.control.WeatherMiddleAdViewControl;

/**
 * Holder of the middle ad card.
 */
public class WeatherMiddleAdViewHolder extends BaseWeatherAdViewHolder<WeatherMiddleAdViewControl> {

    public WeatherMiddleAdViewHolder(WeatherMiddleAdViewControl viewControl) {
        super(viewControl);
    }
}
