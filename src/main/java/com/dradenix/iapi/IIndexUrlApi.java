package com.dradenix.iapi;

import com.dradenix.weatherprovider.data.Weather;

/**
 * Builds the detail page address of a life index of a city's weather from the index's own url.
 */
public interface IIndexUrlApi {
    String getIndexUrl(Weather weather, String url);
}
