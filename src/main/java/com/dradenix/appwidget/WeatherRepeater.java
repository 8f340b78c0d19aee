package com.dradenix.appwidget;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

/**
 * What the widgets show: the stored weather of the current city and how many cities there are.
 */
public class WeatherRepeater {

    public Weather getCurrAreaWeather() {
        AreaInfo area = MJAreaManager.getCurrentArea();
        return area == null ? null : WeatherProvider.getInstance().getWeather(area);
    }

    public int getCityCount() {
        return MJAreaManager.getAllAreas().size();
    }
}
