package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.mjweather.weather.control.WeatherAdViewControl;

/**
 * Holder of the bottom ad card (of the classic page or the new one).
 */
public class WeatherBottomAdViewHolder extends BaseWeatherAdViewHolder<WeatherAdViewControl> {

    public WeatherBottomAdViewHolder(WeatherAdViewControl viewControl) {
        super(viewControl);
    }
}
