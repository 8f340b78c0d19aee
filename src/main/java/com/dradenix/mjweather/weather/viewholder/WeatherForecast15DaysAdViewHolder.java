package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.mjweather.weather.control.WeatherAdViewControl;

/**
 * Holder of the above-15-day ad card (of the classic page or the new one).
 */
public class WeatherForecast15DaysAdViewHolder extends BaseWeatherAdViewHolder<WeatherAdViewControl> {

    public WeatherForecast15DaysAdViewHolder(WeatherAdViewControl viewControl) {
        super(viewControl);
    }
}
