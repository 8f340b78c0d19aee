/*
 * Checks the air quality screen for the current area after its weather is fetched synchronously
 * from a server serving city 101010100. The subtitle must show the city name, the location view
 * must be gone, and the map must get one marker with its camera near latitude 39.9.
 */
package com.dradenix.mjweather.aqi;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.dradenix.account.ServerRule;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import moji.com.mjweather.R;

@RunWith(RobolectricTestRunner.class)
public class AQIActivityTest {

    @Rule
    public ServerRule server = new ServerRule("pb/weather2/101010100.json");

    @Test
    public void showsTheCitysAirQualityAndTheCityOnTheMap() {
        AreaInfo beijing = new AreaInfo();
        beijing.cityId = 101010100;
        MJAreaManager.addArea(beijing);
        MJAreaManager.setCurrentArea(beijing);
        // The weather is fetched and stored before the activity exists. The area's cityName is
        // never set here, yet the subtitle is expected to show the name.
        new WeatherUpdater().updateWeatherSync(beijing, WeatherUpdater.UPDATE_TYPE.OTHER);

        AQIActivity activity = Robolectric.buildActivity(AQIActivity.class).setup().get();
        assertEquals("北京", ((TextView) activity.findViewById(R.id.aqi_sub_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.aqi_location).getVisibility());
        // The map arrives in a callback, so a one-element array carries it out of the lambda; the
        // wait then needs both the map and exactly one marker.
        MapboxMap[] map = new MapboxMap[1];
        ((MapView) activity.findViewById(R.id.aqi_map)).getMapAsync(m -> map[0] = m);
        ServerRule.await(() -> map[0] != null && map[0].getMarkers().size() == 1);
        // The camera's target latitude must be within 0.01 of 39.9.
        assertEquals(39.9, map[0].getCameraPosition().target.getLatitude(), 0.01);
    }
}
