package com.dradenix.mjweather.weather.entity;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.weatherprovider.data.Detail;

/**
 * The top card of the weather page: a city and its weather detail.
 */
public class MainWeatherCard extends BaseCard {
    public AreaInfo mAreaInfo;
    public Detail mDetail;
}
