package com.dradenix.base;

/**
 * The widget icon of a weather code, by day or by night (the widgets use the app's icon set).
 */
public class WidgetWeatherDrawable extends WeatherDrawable {

    public WidgetWeatherDrawable(int weatherCode) {
        super(weatherCode);
    }
}
