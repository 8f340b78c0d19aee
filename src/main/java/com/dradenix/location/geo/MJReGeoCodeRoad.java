package com.dradenix.location.geo;

/**
 * A road near the point looked up.
 */
public class MJReGeoCodeRoad {
    private String name;

    public String getName() {
        return name;
    }
}
