package com.dradenix.weatherprovider.event;

import com.dradenix.common.area.AreaInfo;

/**
 * Posted on the bus when a city's weather update starts, succeeds or fails.
 */
public class UpdateCityStateEvent {

    public final AreaInfo cityInfo;
    public final CITY_STATE mCityState;

    public UpdateCityStateEvent(AreaInfo cityInfo, CITY_STATE cityState) {
        this.cityInfo = cityInfo;
        this.mCityState = cityState;
    }

    @Override
    public String toString() {
        return "UpdateCityStateEvent{" + cityInfo + ", " + mCityState + "}";
    }
}
