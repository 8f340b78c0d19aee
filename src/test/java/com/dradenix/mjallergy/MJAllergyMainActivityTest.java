/*
 * Opens MJAllergyMainActivity for Beijing against a stub server holding that city's allergy file
 * and an areas file, then checks the forecast percentages and the map markers.
 */
package com.dradenix.mjallergy;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dradenix.account.ServerRule;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pad.aqi.cnemc.com.mjallergymodule.R;

@RunWith(RobolectricTestRunner.class)
public class MJAllergyMainActivityTest {

    @Rule
    public ServerRule server = new ServerRule("allergy/main/101010100.json", "allergy/areas.json");

    @Test
    public void showsTheCitysForecastPieAndTheLevelsAroundIt() {
        // Added and made current before launch, so the activity asks for 101010100, the id in the
        // served file's name.
        AreaInfo beijing = new AreaInfo();
        beijing.cityId = 101010100;
        beijing.cityName = "北京";
        MJAreaManager.addArea(beijing);
        MJAreaManager.setCurrentArea(beijing);

        MJAllergyMainActivity activity = Robolectric.buildActivity(MJAllergyMainActivity.class).setup().get();
        TextView hard = activity.findViewById(R.id.nanshou_hard_percent);
        // The percent texts fill in after the server answers, so the first one is waited for.
        ServerRule.await(() -> "15%".contentEquals(hard.getText()));
        assertEquals("25%", ((TextView) activity.findViewById(R.id.wu_percent)).getText().toString());

        // The map comes through a callback; the wait also needs one selected marker, expected to
        // be the current city.
        MapboxMap[] map = new MapboxMap[1];
        ((MapView) activity.findViewById(R.id.allergy_map)).getMapAsync(m -> map[0] = m);
        ServerRule.await(() -> map[0] != null && map[0].getSelectedMarkers().size() == 1);
        assertEquals(3, map[0].getMarkers().size());
        assertEquals("北京", map[0].getSelectedMarkers().get(0).getTitle());
    }
}
