package com.dradenix.base;

import androidx.annotation.DrawableRes;

/**
 * The icon of a weather code, by day or by night (the app's one icon set, that of
 * WeatherLinearDrawable).
 */
public class WeatherDrawable {

    private final int weatherCode;

    public WeatherDrawable(int weatherCode) {
        this.weatherCode = weatherCode;
    }

    public @DrawableRes int getWeatherDrawable(boolean day) {
        return WeatherLinearDrawable.getWeatherIconResourceId(weatherCode, day);
    }
}
