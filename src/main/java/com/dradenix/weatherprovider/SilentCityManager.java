package com.dradenix.weatherprovider;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.weatherprovider.provider.WeatherProvider;

/**
 * The first run, while the user has no city yet, when the app tries to find the first city
 * quietly by locating.
 */
public class SilentCityManager {

    private static final SilentCityManager INSTANCE = new SilentCityManager();

    public static SilentCityManager instance() {
        return INSTANCE;
    }

    public boolean getFirstRun() {
        return MJAreaManager.getAllAreas().isEmpty();
    }

    /**
     * Gives up the quiet locating: a located city that got no weather yet is removed, so the
     * add-city page can take over.
     */
    public void cancelRequest() {
        AreaInfo location = MJAreaManager.getLocationArea();
        if (location != null && WeatherProvider.getInstance().getWeather(location) == null) {
            MJAreaManager.deleteArea(location);
        }
    }
}
