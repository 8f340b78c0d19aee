package com.dradenix.weatherprovider.provider;

import android.net.Uri;

import com.dradenix.common.area.AreaInfo;

/**
 * The content URIs under which stored weather changes are announced:
 * content://{package}.weather/weather/{cityId}/location/{93322 for the located city, else 0}.
 */
public class WeatherDataProvider {

    public static final String LOCATION_MARK = "93322";

    public static Uri getAllWeatherUri(String packageName) {
        return Uri.parse("content://" + packageName + ".weather/weather");
    }

    public static Uri getWeatherUri(String packageName, AreaInfo area) {
        return getAllWeatherUri(packageName).buildUpon()
                .appendPath(String.valueOf(area.cityId))
                .appendPath("location")
                .appendPath(area.isLocation ? LOCATION_MARK : "0")
                .build();
    }
}
