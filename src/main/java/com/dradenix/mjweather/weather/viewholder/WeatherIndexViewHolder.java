/*
 * Holds the index card; the index control builds the item view, and binding passes any BaseCard to
 * it unchanged.
 */
package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.mjweather.weather.control.WeatherIndexViewControl;

/**
 * Holder of the index card.
 */
public class WeatherIndexViewHolder extends BaseWeatherViewHolder<BaseCard, WeatherIndexViewControl> {

    public WeatherIndexViewHolder(WeatherIndexViewControl viewControl) {
        super(viewControl);
    }
}
