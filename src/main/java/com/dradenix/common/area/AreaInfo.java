package com.dradenix.common.area;

import java.io.Serializable;

/**
 * One of the user's cities, or the located place (isLocation). extra holds "lat@lon" for a point
 * picked on the map.
 */
public class AreaInfo implements Serializable {

    /**
     * Cache key of the located place, which has no city id of its own.
     */
    public static final int LOCATION_CACHE_KEY = -1;

    public int cityId;
    public String cityName;
    public String streetName;
    public String timestamp;
    public boolean isLocation;
    public boolean isFootStep;
    public boolean isMapNotLocation;
    public String extra;

    /**
     * Key under which the city's data is cached: the city id, or LOCATION_CACHE_KEY for the
     * located place.
     */
    public int getCacheKey() {
        return isLocation ? LOCATION_CACHE_KEY : cityId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AreaInfo)) {
            return false;
        }
        AreaInfo other = (AreaInfo) o;
        return getCacheKey() == other.getCacheKey();
    }

    @Override
    public int hashCode() {
        return getCacheKey();
    }

    @Override
    public String toString() {
        return "AreaInfo{" + cityId + ", " + cityName + (isLocation ? ", location" : "") + "}";
    }

    /**
     * Position of the city in the user's list.
     */
    public int city_index;

    /**
     * Set when the user chose this city for the weather pushes and notification by hand, so a
     * new location does not replace the choice.
     */
    public boolean isSetByManual;
}
