/*
 * Opens the typhoon activity with Mapbox initialised and checks the map content from the typhoon
 * stubs. The first test checks the active typhoon's layers, markers, title and hint, then a
 * history typhoon picked by year and number through wheel dialogs. The second opens the activity
 * with no current city and waits for the status layout to show content. Both tests initialise
 * Mapbox before building the activity.
 */
package com.dradenix.mjweather.typhoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.widget.TextView;

import com.dradenix.account.ServerRule;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MapboxLoader;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.typhoon.newversion.TyphoonActivity;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.titlebar.MJTitleBar;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TyphoonActivityTest {

    @Rule
    public ServerRule server = new ServerRule("typhoon/active.json", "typhoon/detail/2411.json", "typhoon/years.json",
            "typhoon/list/2023.json", "typhoon/detail/2305.json");

    @Test
    public void drawsTheActiveTyphoonAndAHistoryOneQueriedByYear() {
        MapboxLoader.initMapbox(RuntimeEnvironment.getApplication(), false);
        AreaInfo beijing = new AreaInfo();
        beijing.cityId = 101010100;
        // Beijing is added and made current so the activity has a city when it starts.
        MJAreaManager.addArea(beijing);
        MJAreaManager.setCurrentArea(beijing);

        TyphoonActivity activity = Robolectric.buildActivity(TyphoonActivity.class).setup().get();
        MapboxMap[] map = new MapboxMap[1];
        ((MapView) activity.findViewById(R.id.map_view)).getMapAsync(m -> map[0] = m);
        // line-layer2 is awaited as the sign that the active track is drawn before markers and
        // layers are counted.
        ServerRule.await(() -> map[0] != null && map[0].getLayer("line-layer2") != null);
        assertEquals(11, map[0].getMarkers().size());
        // The wind circle layer id ends with the active typhoon's number, 2411.
        assertNotNull(map[0].getLayer("detail_wind_circle_image_layer2411"));
        MJTitleBar title = activity.findViewById(R.id.typhoon_map_title);
        assertEquals("台风\"摩羯\"", title.getTitleText().toString());
        assertEquals("台风摩羯正向西北方向移动，强度逐渐减弱。", ((TextView) activity.findViewById(R.id.tv_typhoon_hint)).getText().toString());

        // The history panel opens, then the year wheel picks index 1 and the typhoon wheel index
        // 0, leading with these stubs to the 2023 list and detail 2305.
        activity.findViewById(R.id.layout_history_typhoon).performClick();
        activity.findViewById(R.id.layout_select_year).performClick();
        pick(1);
        activity.findViewById(R.id.layout_select_typhoon_number).performClick();
        pick(0);
        activity.findViewById(R.id.tv_query).performClick();
        // The history track layer id is LAYER_ID plus the number, and the marker count drops to
        // three once the queried track is drawn.
        ServerRule.await(() -> map[0].getLayer(TyphoonActivity.LAYER_ID + "2305") != null && map[0].getMarkers().size() == 3);
        assertEquals("历史台风路径", title.getTitleText().toString());
    }

    @Test
    public void showsThePageWithoutACurrentCity() {
        MapboxLoader.initMapbox(RuntimeEnvironment.getApplication(), false);
        TyphoonActivity activity = Robolectric.buildActivity(TyphoonActivity.class).setup().get();
        MJMultipleStatusLayout status = activity.findViewById(R.id.mj_typhoon_map);
        // Without a current city the page must still reach its content state.
        ServerRule.await("content shown", status::isShowContent);
    }

    /**
     * Waits for the next wheel dialog and confirms its item at index.
     */
    private static void pick(int index) {
        // Each pick waits for a dialog that is showing and holds a wheel, as the dialog may appear
        // some time after the click.
        Dialog[] dialog = new Dialog[1];
        ServerRule.await(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].isShowing()
                && dialog[0].findViewById(R.id.mj_dialog_wheel) != null);
        ((WheelView) dialog[0].findViewById(R.id.mj_dialog_wheel)).setCurrentItem(index);
        dialog[0].findViewById(R.id.mj_dialog_positive).performClick();
    }
}
