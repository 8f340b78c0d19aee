package com.dradenix.mjweather.helper;

import android.text.TextUtils;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import moji.com.mjweather.R;

/**
 * Small helpers of the weather screens: place names for titles and the network check.
 */
public class UIHelper {

    /**
     * "city street", or whichever of the two is not empty.
     */
    public static String formatAddressInfo(String city, String street) {
        boolean noCity = TextUtils.isEmpty(city);
        boolean noStreet = TextUtils.isEmpty(street);
        if (noCity) {
            return noStreet ? "" : street;
        }
        return noStreet ? city : city + " " + street;
    }

    /**
     * The title of the located city from its weather: city and street, or the area's own name
     * while it has no weather.
     */
    public static String formatLocationAddressUseWeatherData() {
        AreaInfo area = MJAreaManager.getLocationArea();
        if (area == null) {
            return "";
        }
        Weather weather = WeatherProvider.getInstance().getWeather(area);
        if (weather == null || weather.mDetail == null) {
            return formatAddressInfo(area.cityName, area.streetName);
        }
        return formatAddressInfo(weather.mDetail.mCityName, weather.mDetail.mStreetName);
    }

    /**
     * True when connected; otherwise says so in a toast.
     */
    public static boolean checkNetOnlineOrNotWithToast() {
        if (DeviceTool.isConnected()) {
            return true;
        }
        ToastTool.showToast(R.string.network_unaviable);
        return false;
    }
}
