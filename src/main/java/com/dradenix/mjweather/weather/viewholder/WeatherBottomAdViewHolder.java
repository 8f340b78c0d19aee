package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.mjweather.mjb.WeatherBottomAdViewNewControl;

/**
 * Holder of the bottom ad card.
 */
public class WeatherBottomAdViewHolder extends BaseWeatherAdViewHolder<WeatherBottomAdViewNewControl> {

    public WeatherBottomAdViewHolder(WeatherBottomAdViewNewControl viewControl) {
        super(viewControl);
    }
}
