package com.dradenix.location.geo;

import java.util.ArrayList;
import java.util.List;

/**
 * The place at a point, as the geocoding server answers it: the address parts, the nearby roads
 * (nearest first) and the app's city there.
 */
public class MJReGeoCodeAddress {
    private String formatAddress;
    private String city;
    private String district;
    private String street;
    private int cityId;
    private String cityName;
    private List<MJReGeoCodeRoad> roads;

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    /**
     * The app's id of the city at the point, 0 when unknown.
     */
    public int getCityId() {
        return cityId;
    }

    /**
     * The app's name of that city.
     */
    public String getCityName() {
        return cityName;
    }

    /**
     * Never null.
     */
    public List<MJReGeoCodeRoad> getRoads() {
        return roads != null ? roads : new ArrayList<MJReGeoCodeRoad>();
    }
}
