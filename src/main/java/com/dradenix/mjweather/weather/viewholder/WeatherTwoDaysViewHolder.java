/*
 * Holds the today-and-tomorrow card; when the holder is bound, its control is filled with the card
 * cast to ForecastDaysCard.
 */
package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.mjweather.mjb.WeatherTwoDaysViewControl;
import com.dradenix.mjweather.weather.entity.ForecastDaysCard;

/**
 * Holder of the today-and-tomorrow card.
 */
public class WeatherTwoDaysViewHolder extends BaseWeatherViewHolder<ForecastDaysCard, WeatherTwoDaysViewControl> {

    public WeatherTwoDaysViewHolder(WeatherTwoDaysViewControl viewControl) {
        super(viewControl);
    }
}
