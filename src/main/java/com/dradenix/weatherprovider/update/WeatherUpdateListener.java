package com.dradenix.weatherprovider.update;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.weatherprovider.data.Weather;

import java.util.List;

/**
 * Hears a weather update on the main thread: onSuccess with the weathers got when at least one
 * city was updated, onFailure with the cities asked for otherwise; Result tells each city's code.
 */
public interface WeatherUpdateListener {

    void onSuccess(List<Weather> weathers, Result result);

    void onFailure(List<AreaInfo> areas, Result result);

    /**
     * A located city was located (or failed to be: see the location's error code) before its
     * weather is asked for.
     */
    default void onLocated(AreaInfo area, MJLocation location) {
    }
}
