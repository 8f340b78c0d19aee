package com.dradenix.mjweather.weather.entity;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.ForecastHourList;

import java.util.TimeZone;

/**
 * A forecast card (two days, 24 hours or 15 days) with the city's sun times and time zone.
 */
public class ForecastDaysCard extends BaseCard {
    public int cityId;
    public ForecastDayList forecastDayList;
    public ForecastHourList forecastHourList;
    public long sunRise;
    public long sunSet;
    public TimeZone timeZone;
}
