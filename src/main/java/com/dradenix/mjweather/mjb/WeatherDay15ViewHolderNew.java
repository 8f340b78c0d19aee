/*
 * View holder that pairs a forecast-days card with the 15-day control; the constructor passes the
 * control straight to the base holder.
 */
package com.dradenix.mjweather.mjb;

import com.dradenix.mjweather.weather.entity.ForecastDaysCard;
import com.dradenix.mjweather.weather.viewholder.BaseWeatherViewHolder;

public class WeatherDay15ViewHolderNew extends BaseWeatherViewHolder<ForecastDaysCard, WeatherDay15ViewNewControl> {
    public WeatherDay15ViewHolderNew(WeatherDay15ViewNewControl control) {
        super(control);
    }
}
