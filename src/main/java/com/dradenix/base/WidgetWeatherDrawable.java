package com.dradenix.base;

import androidx.annotation.DrawableRes;

/**
 * The widget icon of a weather code, by day or by night (the widgets use the app's icon set).
 */
public class WidgetWeatherDrawable {

    private final int weatherCode;

    public WidgetWeatherDrawable(int weatherCode) {
        this.weatherCode = weatherCode;
    }

    public @DrawableRes int getWeatherDrawable(boolean day) {
        return WeatherLinearDrawable.getWeatherIconResourceId(weatherCode, day);
    }
}
