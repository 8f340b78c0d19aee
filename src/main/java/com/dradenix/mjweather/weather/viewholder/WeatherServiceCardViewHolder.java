/*
 * Holds the weather service card; the service control builds the item view and is filled with the
 * bound card as a plain BaseCard.
 */
package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.mjweather.weather.control.WeatherServiceCardViewControl;

/**
 * Holder of the weather service card.
 */
public class WeatherServiceCardViewHolder extends BaseWeatherViewHolder<BaseCard, WeatherServiceCardViewControl> {

    public WeatherServiceCardViewHolder(WeatherServiceCardViewControl viewControl) {
        super(viewControl);
    }
}
