package com.dradenix.mjweather.weather.event;

import com.dradenix.common.area.AreaInfo;

/**
 * A widget switched the city it shows; the weather pager turns to that city.
 */
public class WidgetChangeCityEvent {
    public final AreaInfo mInfo;

    public WidgetChangeCityEvent(AreaInfo info) {
        mInfo = info;
    }
}
