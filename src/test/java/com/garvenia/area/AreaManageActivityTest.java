/*
 * Tests AreaManageActivity with Beijing and Shanghai added before each test, covering picking a
 * city, editing the list, the add button, and a location attempt that times out. Robolectric does
 * not lay out these views by itself, so start() and layout() run the main looper and force a
 * 1080x1920 measure and layout before any getChildAt call. action() finds a title-bar view by its
 * text.
 */
package com.garvenia.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.account.ServerRule;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.garvenia.area.dragsortlistview.DragSortListView;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AreaManageActivityTest {

    @Rule
    public ServerRule data = new ServerRule();

    private final AreaInfo beijing = city(101010100, "北京");
    private final AreaInfo shanghai = city(101020100, "上海");

    @Before
    public void setUp() throws Exception {
        // The Picasso provider is set up before any activity is built in these tests.
        Robolectric.setupContentProvider(PicassoProvider.class);
        MJAreaManager.addArea(beijing);
        MJAreaManager.addArea(shanghai);
    }

    @Test
    public void pickingACityMakesItCurrent() {
        AreaManageActivity activity = start().get();
        ListView list = activity.findViewById(R.id.city_mgr_list);
        // Footers are left out of the count, leaving three rows: one with cityId -199 at position
        // 0, then the two added cities.
        assertEquals(3, list.getCount() - list.getFooterViewsCount());
        assertEquals(-199, ((AreaInfo) list.getAdapter().getItem(0)).cityId);
        assertEquals("上海", ((AreaInfo) list.getAdapter().getItem(2)).cityName);

        // Position 2 is Shanghai, as checked just above.
        list.performItemClick(list.getChildAt(2), 2, 2);

        assertEquals(101020100, MJAreaManager.getCurrentArea().cityId);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editingMovesAndDeletesCitiesAndKeepsThePushCity() {
        MJAreaManager.addArea(city(101280101, "广州"));
        AreaManageActivity activity = start().get();
        DragSortListView list = activity.findViewById(R.id.city_mgr_list);

        action(activity, R.string.title_bar_edit).performClick();
        // The final asserts fix the outcome of these steps: after the drop and the removal the
        // stored order is Guangzhou, Shanghai, and the row tapped for notification is Shanghai.
        list.drop(2, 0);
        // The list is laid out again after each change, so getChildAt returns the rows as they are
        // now.
        layout(list);
        list.getChildAt(1).findViewById(R.id.iv_delete_mark).performClick();
        // Tapping the delete mark only reveals the row's delete button; the row is then removed
        // through removeItem.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.item_delete_button).getVisibility());
        list.removeItem(1);
        layout(list);
        list.getChildAt(1).findViewById(R.id.tv_city_notify).performClick();
        // The stored areas are read only after the back press that leaves the screen.
        activity.onBackPressed();

        List<String> names = new ArrayList<>();
        for (AreaInfo area : MJAreaManager.getAllAreas()) {
            names.add(area.cityName);
        }
        assertEquals(names("广州", "上海"), names);
        AreaInfo push = SettingNotificationPrefer.getInstance().getSettingPushCityInfo();
        assertEquals(101020100, push.cityId);
        // The push city must count as chosen by hand.
        assertTrue(push.isSetByManual);
    }

    @Test
    public void addOpensTheCityPicker() {
        AreaManageActivity activity = start().get();

        View fixed = activity.findViewById(R.id.fixed_add_city);
        // The add button is the fixed view when that is visible, and otherwise it is found inside
        // the list.
        TextView add = (fixed.getVisibility() == View.VISIBLE ? fixed : activity.findViewById(R.id.city_mgr_list))
                .findViewById(R.id.add_city_textview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        add.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddAreaActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void locatingThatTimesOutWithoutStoredWeatherShowsTheFailure() throws Exception {
        // Permission is granted and GPS is enabled, but no position is supplied, so locating can
        // only time out.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AreaManageActivity.LOCATION_GROUP);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AreaManageActivity activity = start().get();
        ListView list = activity.findViewById(R.id.city_mgr_list);

        list.performItemClick(list.getChildAt(0), 0, 0);
        String failure = activity.getString(R.string.location_failure);
        // At most 60 rounds of 500 ms looper time plus a 50 ms real sleep, about 30 s of app time,
        // until the failure toast shows.
        for (int i = 0; i < 60 && !failure.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }

        assertEquals(failure, ShadowToast.getTextOfLatestToast());
        // The row with cityId -199 must still be first after the failure.
        assertEquals(-199, ((AreaInfo) list.getAdapter().getItem(0)).cityId);
    }

    /**
     * Builds and sets up the activity, then lays out the city list so its rows exist as child
     * views.
     */
    private ActivityController<AreaManageActivity> start() {
        ActivityController<AreaManageActivity> controller = Robolectric.buildActivity(AreaManageActivity.class).setup();
        layout(controller.get().findViewById(R.id.city_mgr_list));
        return controller;
    }

    /**
     * Runs the looper first so posted work is done, then measures and lays out the view at exactly
     * 1080x1920.
     */
    private static void layout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Collects the title-bar views whose text matches the string resource and returns the first;
     * with no match, get(0) throws IndexOutOfBoundsException.
     */
    private static View action(AreaManageActivity activity, int text) {
        List<View> found = new ArrayList<>();
        activity.findViewById(R.id.mj_title_bar).findViewsWithText((ArrayList<View>) found,
                activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    private static List<String> names(String... names) {
        List<String> list = new ArrayList<>();
        for (String name : names) {
            list.add(name);
        }
        return list;
    }

    private static AreaInfo city(int id, String name) {
        AreaInfo area = new AreaInfo();
        area.cityId = id;
        area.cityName = name;
        return area;
    }
}
