package com.dradenix.mjweather.weather.entity;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.launchserver.AdCommonInterface;

/**
 * An ad card of the weather page and the ad position it shows.
 */
public class WeatherAdCard extends BaseCard {
    public AdCommonInterface.AdPosition adPosition;
}
