/*
 * Drives SunglowMainActivity against a ServerRule that serves the sunglow page for city 101010100,
 * which is registered as the current area first. The test waits until the map has an image source,
 * then checks that the source's corners and URL come from that page. Tapping the full-screen
 * button must then open SunglowBigMapActivity with the page passed along as the "glowPage"
 * Parcelable.
 */
package com.dradenix.sunglow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dradenix.account.ServerRule;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.sunglow.GlowPageBean;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngQuad;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.sources.ImageSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SunglowMainActivityTest {

    @Rule
    public ServerRule server = new ServerRule("sunglow/page/101010100.json");

    @Test
    public void laysTheSunglowPictureOverTheMapAndOpensItFullScreen() {
        AreaInfo beijing = new AreaInfo();
        beijing.cityId = 101010100;
        // The area is added and made current before buildActivity, so it is already in place when
        // setup() runs the activity's lifecycle; the served page file is named after this city id.
        MJAreaManager.addArea(beijing);
        MJAreaManager.setCurrentArea(beijing);

        SunglowMainActivity activity = Robolectric.buildActivity(SunglowMainActivity.class).setup().get();
        // A one-element array lets the getMapAsync lambda hand the map out, since a lambda may
        // only capture effectively final locals.
        MapboxMap[] map = new MapboxMap[1];
        ((MapView) activity.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        // The map callback and the page load both arrive asynchronously, so the wait needs both
        // the map and the named source to exist.
        ServerRule.await(() -> map[0] != null && map[0].getSource("animated_image_source") != null);

        ImageSource source = (ImageSource) map[0].getSource("animated_image_source");
        LatLngQuad quad = source.getCoordinates();
        // The expected quad runs from 41.9,113.4 at the top left to 37.9,119.4 at the bottom
        // right, so the picture is 4 degrees tall and 6 degrees wide.
        assertEquals(new LatLng(41.9, 113.4), quad.getTopLeft());
        assertEquals(new LatLng(37.9, 119.4), quad.getBottomRight());
        // Only the suffix is compared: the port must be the rule's server port, which shows that
        // the image URL was built against the test server.
        assertTrue(source.getUrl().toString().endsWith(":" + server.server.getPort() + "/sunglow/glow.png"));

        activity.findViewById(R.id.ivFullScreen).performClick();
        Intent big = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SunglowBigMapActivity.class.getName(), big.getComponent().getClassName());
        // The page passed on to the full-screen activity must still carry all 4 boundary entries
        // after parceling.
        assertEquals(4, ((GlowPageBean) big.getParcelableExtra("glowPage")).boundary.size());
    }
}
