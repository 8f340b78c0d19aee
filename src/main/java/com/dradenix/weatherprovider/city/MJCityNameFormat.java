/*
 * Builds the name shown for a city: empty when there is no city or no name, and city plus street
 * only when a street is asked for, the city is the located one and its street is known.
 */
package com.dradenix.weatherprovider.city;

import android.text.TextUtils;

import com.dradenix.common.area.AreaInfo;

/**
 * A city's display name; the located city may add its street.
 */
public class MJCityNameFormat {

    public static String getFormatCityName(AreaInfo area) {
        return getFormatCityName(area, false);
    }

    public static String getFormatCityName(AreaInfo area, boolean withStreet) {
        if (area == null || area.cityName == null) {
            return "";
        }
        // Example: a located city "A" with street "B" and withStreet true gives "A B"; a fixed
        // city always gives "A".
        if (withStreet && area.isLocation && !TextUtils.isEmpty(area.streetName)) {
            return area.cityName + " " + area.streetName;
        }
        return area.cityName;
    }
}
