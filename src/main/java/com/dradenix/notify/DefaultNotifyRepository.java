package com.dradenix.notify;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.List;

/**
 * The city the notification shows and its stored weather: the push city chosen in city
 * management while it is still in the list, else the current city.
 */
public class DefaultNotifyRepository {

    public AreaInfo getArea() {
        AreaInfo push = SettingNotificationPrefer.getInstance().getSettingPushCityInfo();
        if (push != null) {
            List<AreaInfo> areas = MJAreaManager.getAllAreas();
            int index = areas.indexOf(push);
            if (index >= 0) {
                return areas.get(index);
            }
        }
        return MJAreaManager.getCurrentArea();
    }

    public Weather getWeather(AreaInfo area) {
        return area == null ? null : WeatherProvider.getInstance().getWeather(area);
    }
}
