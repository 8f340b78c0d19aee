package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.mjweather.weather.control.WeatherShorterAndInfoViewControl;
import com.dradenix.mjweather.weather.entity.MainWeatherCard;

/**
 * Holder of the top card with the current weather and its indexes.
 */
public class WeatherShorterAndInfoViewHolder extends BaseWeatherViewHolder<MainWeatherCard, WeatherShorterAndInfoViewControl> {

    public WeatherShorterAndInfoViewHolder(WeatherShorterAndInfoViewControl viewControl) {
        super(viewControl);
    }
}
