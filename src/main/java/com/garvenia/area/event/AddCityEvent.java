package com.garvenia.area.event;

import com.dradenix.common.area.AreaInfo;

/**
 * A city was added to the list at position.
 */
public class AddCityEvent {
    public final int position;
    public final AreaInfo areaInfo;
    public final String cityName;

    public AddCityEvent(int position, AreaInfo areaInfo, String cityName) {
        this.position = position;
        this.areaInfo = areaInfo;
        this.cityName = cityName;
    }
}
