/*
 * Starts the short-term main activity at a fixed location and checks the radar map fragment inside
 * its main fragment. The first test checks that the map gets its polygon layer and centres on the
 * located point, that the 40-frame radar player changes the layer filter, and that a tapped point
 * gets a place and a minute forecast. The second checks that the top legend swaps its flag image
 * between snow and radar modes. Each test calls startMain first, which sets the first-run
 * preferences, grants location permission and fixes the location before building the activity. The
 * rule answers weather, regeo and tilejson requests for both coordinates from stub files.
 */
package com.dradenix.mjweather.shorttimedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.dradenix.account.ServerRule;
import com.dradenix.mjweather.ShortMainActivity;
import com.dradenix.mjweather.shorttimedetail.model.MapMode;
import com.dradenix.mjweather.shorttimedetail.view.RadarMapFragment;
import com.dradenix.mjweather.shorttimedetail.view.RadarPlayerViewModel;
import com.dradenix.mjweather.shorttimedetail.view.TopMapIndicator;
import com.dradenix.preferences.DefaultPrefer;
import com.garvenia.area.AreaManagePrefer;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.layers.FillLayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import moji.com.mjweather.R;

@RunWith(RobolectricTestRunner.class)
public class RadarMapTest {

    @Rule
    public ServerRule server = new ServerRule("pb/weather2/39.90,116.40.json", "location/regeo/39.90,116.40.json",
            "rdimg/radar/tilejson.json", "location/regeo/31.30,121.50.json", "pb/weather2/31.30,121.50.json");

    @Test
    public void playsTheRadarAndForecastsAPickedPoint() {
        ShortMainActivity main = startMain();

        // One-element arrays let the lambdas below assign the fragment and the map, since lambdas
        // can capture only effectively final locals.
        Fragment[] radar = new Fragment[1];
        MapboxMap[] map = new MapboxMap[1];
        // The radar fragment is a child of the main fragment, so it is looked up again on each
        // poll until both it and its view exist.
        ServerRule.await(() -> (radar[0] = findRadar(main)) != null && radar[0].getView() != null);
        ((MapView) radar[0].getView().findViewById(R.id.map_view_container)).getMapAsync(m -> map[0] = m);
        // The map arrives asynchronously, so both the map and its SHORT_POLYGON layer are awaited
        // before the camera or layers are read.
        ServerRule.await(() -> map[0] != null && map[0].getLayer("SHORT_POLYGON") != null);
        // The camera shows the located place.
        ServerRule.await(() -> new LatLng(39.9, 116.4).equals(map[0].getCameraPosition().target));

        // 40 frames play: the layer's frame filter moves on.
        RadarPlayerViewModel player = ViewModelProviders.of(radar[0].getParentFragment()).get(RadarPlayerViewModel.class);
        // The player view model is scoped to the radar fragment's parent, so this fetches the same
        // instance the fragment shares.
        assertEquals(40, player.getRadarPlayerProgress().getValue().getTimeStrs().length);
        FillLayer layer = (FillLayer) map[0].getLayer("SHORT_POLYGON");
        // The filter captured here is the baseline; a different filter once loading has finished
        // shows that playback moved to another frame.
        Object frame = layer.getFilter();
        ServerRule.await(() -> Boolean.TRUE.equals(player.getRadarLoadingFinish().getValue()) && !frame.equals(layer.getFilter()));

        // A point picked on the map gets its place and its minute forecast.
        ((RadarMapFragment) radar[0]).onMapClick(new LatLng(31.3, 121.5));
        TextView content = main.findViewById(R.id.tv_short_time_content);
        // The expected text is the minute forecast the rule answers for 31.30,121.50, and the
        // weather post must carry that longitude.
        ServerRule.await(() -> content.getText().toString().startsWith("15分钟后开始下小雨"));
        assertTrue(server.posted("pb/weather2").contains("121.5"));
    }

    @Test
    public void theLegendTurnsToSnowAndBackToRain() {
        ShortMainActivity main = startMain();
        Fragment[] radar = new Fragment[1];
        ServerRule.await(() -> (radar[0] = findRadar(main)) != null && radar[0].getView() != null);
        TopMapIndicator legend = radar[0].getView().findViewById(R.id.top_map_indicator);
        // The legend's first child is the flag image compared across modes.
        ImageView minFlag = (ImageView) legend.getChildAt(0);
        // Kept in an array so the lambda can read the previous drawable while the loop replaces
        // it.
        Drawable[] shown = {minFlag.getDrawable()};

        // Each mode swaps the flag images in.
        for (MapMode mode : new MapMode[]{MapMode.SNOW, MapMode.RADAR}) {
            legend.changeState(mode);
            // The change is detected by reference, so each mode must set a new drawable object on
            // the flag.
            ServerRule.await(mode + " flag shown", () -> minFlag.getDrawable() != null && minFlag.getDrawable() != shown[0]);
            shown[0] = minFlag.getDrawable();
        }
    }

    private static ShortMainActivity startMain() {
        // These preference writes, the granted permissions and the fixed location all come before
        // buildActivity, so setup starts with them in place.
        AreaManagePrefer.getInstance().saveIsHideFirstRunPermissionDialogForever(1);
        new DefaultPrefer().setInt(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 1);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The fixed point 39.9, 116.4 matches the stub file names and the camera target the first
        // test awaits.
        ServerRule.locateAt(39.9, 116.4);
        return Robolectric.buildActivity(ShortMainActivity.class).setup().get();
    }

    private static Fragment findRadar(ShortMainActivity main) {
        Fragment host = main.getSupportFragmentManager().findFragmentByTag(ShortMainActivity.MAIN_FRAGMENT);
        // Returns null while the host fragment or its view is missing, which keeps the await
        // polling instead of throwing.
        return host == null || host.getView() == null ? null : host.getChildFragmentManager().findFragmentById(R.id.radar_map_fragment);
    }
}
