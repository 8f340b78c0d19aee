/*
 * Starts the typhoon map detail activity for typhoon 2411 with its name in the extras. It checks
 * the drawing built from the typhoon/map stub: the marker count, the wind circle layer, the
 * selected marker's snippet and the title. Mapbox is initialised first, and the map is awaited
 * through getMapAsync until line-layer2 exists.
 */
package com.dradenix.mjweather.typhoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dradenix.account.ServerRule;
import com.dradenix.base.MapboxLoader;
import com.dradenix.titlebar.MJTitleBar;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TyphoonMapDetailActivityTest {

    @Rule
    public ServerRule server = new ServerRule("typhoon/map/2411.json");

    @Test
    public void drawsTheTrackTheForecastAndTheWindCircles() {
        MapboxLoader.initMapbox(RuntimeEnvironment.getApplication(), false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TyphoonMapDetailActivity.class)
                .putExtra("typhoonNum", "2411").putExtra("typhoonName", "摩羯");
        // The typhoonNum extra leads to the typhoon/map/2411.json stub the rule answers.
        TyphoonMapDetailActivity activity = Robolectric.buildActivity(TyphoonMapDetailActivity.class, intent).setup().get();
        MapboxMap[] map = new MapboxMap[1];
        ((MapView) activity.findViewById(R.id.map_view)).getMapAsync(m -> map[0] = m);
        ServerRule.await(() -> map[0] != null && map[0].getLayer("line-layer2") != null);

        // 24/48-hour labels, 8 observed points, 3 forecast points.
        assertEquals(13, map[0].getMarkers().size());
        // Unlike the typhoon activity, this wind circle layer id has no number appended.
        assertNotNull(map[0].getLayer("detail_wind_circle_image_layer"));
        // A marker is expected to be selected once drawing is done, and its snippet must contain
        // the marked typhoon text.
        assertTrue(map[0].getSelectedMarkers().get(0).getSnippet().contains("=台风="));
        // The title is the typhoonName extra passed in the intent.
        assertEquals("摩羯", ((MJTitleBar) activity.findViewById(R.id.typhoon_map_title)).getTitleText().toString());
    }
}
