package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.mjweather.mjb.WeatherAboveForecastDayAdViewNewControl;

/**
 * Holder of the above-15-day ad card.
 */
public class WeatherForecast15DaysAdViewHolder extends BaseWeatherAdViewHolder<WeatherAboveForecastDayAdViewNewControl> {

    public WeatherForecast15DaysAdViewHolder(WeatherAboveForecastDayAdViewNewControl viewControl) {
        super(viewControl);
    }
}
