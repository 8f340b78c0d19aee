/*
 * View holder that pairs a forecast-days card with the 24-hour control; the constructor passes the
 * control straight to the base holder.
 */
package com.dradenix.mjweather.mjb;

import com.dradenix.mjweather.weather.entity.ForecastDaysCard;
import com.dradenix.mjweather.weather.viewholder.BaseWeatherViewHolder;

public class WeatherHour24ViewHolderNew extends BaseWeatherViewHolder<ForecastDaysCard, WeatherHour24ViewNewControl> {
    public WeatherHour24ViewHolderNew(WeatherHour24ViewNewControl control) {
        super(control);
    }
}
