/*
 * Opens RFlowersMapActivity with ServerRule serving the map data and the detail for spot 101, then
 * waits for three markers. It selects the first marker, clicks the MapView's first child, and
 * expects RapeFlowersDetailActivity to start. It then builds that activity from the captured
 * intent and waits for its status text.
 */
package moji.com.mjweatherservicebase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dradenix.account.ServerRule;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import moji.com.mjweatherservicebase.card.RFlowersMapActivity;
import moji.com.mjweatherservicebase.detail.RapeFlowersDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class RFlowersMapActivityTest {

    @Rule
    public ServerRule server = new ServerRule("rapeflowers/map.json", "rapeflowers/detail/101.json");

    @Test
    public void showsTheSpotsAndATappedSpotsDetail() {
        RFlowersMapActivity activity = Robolectric.buildActivity(RFlowersMapActivity.class).setup().get();
        MapboxMap[] map = new MapboxMap[1];
        ((MapView) activity.findViewById(R.id.ski_map)).getMapAsync(m -> map[0] = m);
        // The map and the served markers both arrive asynchronously, so the wait needs the map
        // plus all 3 markers.
        ServerRule.await(() -> map[0] != null && map[0].getMarkers().size() == 3);

        Marker marker = map[0].getMarkers().get(0);
        assertEquals("婺源篁岭", marker.getTitle());
        // The marker is selected before the click on the map's first child.
        map[0].selectMarker(marker);
        ((MapView) activity.findViewById(R.id.ski_map)).getChildAt(0).performClick();

        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RapeFlowersDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Building from the captured intent carries the map page's extras over to the detail page.
        RapeFlowersDetailActivity page = Robolectric.buildActivity(RapeFlowersDetailActivity.class, detail).setup().get();
        TextView status = page.findViewById(R.id.tv_flowers_status);
        // getText returns a CharSequence, so contentEquals compares it; the wait lasts until the
        // detail data has filled in the status.
        ServerRule.await(() -> "盛花期".contentEquals(status.getText()));
    }
}
