/*
 * Holds the ad card above the hourly forecast; all ad binding comes from BaseWeatherAdViewHolder,
 * and only the control type differs.
 */
package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.mjweather.weather.control.WeatherAboveForecastHourAdViewControl;

/**
 * Holder of the above-24-hour ad card.
 */
public class WeatherForecast24HourAdViewHolder extends BaseWeatherAdViewHolder<WeatherAboveForecastHourAdViewControl> {

    public WeatherForecast24HourAdViewHolder(WeatherAboveForecastHourAdViewControl viewControl) {
        super(viewControl);
    }
}
