package com.dradenix.mjweather.weathercorrect;

import com.dradenix.mjweather.TAB_TYPE;

/**
 * Which tab of the main page is current, for the pages that act only while the weather tab
 * shows.
 */
public enum CurrentWeatherType {
    INSTANCE;

    private TAB_TYPE currentTabType = TAB_TYPE.NEW_WEATHER_TAB;

    public void setCurrentTabType(TAB_TYPE tabType) {
        currentTabType = tabType;
    }

    public boolean checkIsTabWeather() {
        return currentTabType == TAB_TYPE.NEW_WEATHER_TAB;
    }
}
