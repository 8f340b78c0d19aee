/*
 * Drives the home-screen widget providers through Robolectric's shadow AppWidgetManager and checks
 * what their views show. Each test registers cities with MJAreaManager, creates a widget of a
 * given provider class and layout, and then waits until a chosen TextView has text before reading
 * the other texts. The widgets shadow is prepared before every test. The await helper polls and
 * then returns the current view. The later tests turn the network off and on, and follow a tap on
 * the city area through HotSpotService to check that the widget moves to the next city.
 */
package com.dradenix.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.dradenix.account.ServerRule;
import com.dradenix.appwidget.core.MJWidgetManager;
import com.dradenix.appwidget.service.HotSpotService;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.CMojiWidget4x1;
import com.dradenix.mjweather.CMojiWidget5x2;
import com.dradenix.tool.AppDelegate;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * Fixture paths for the two city IDs the tests add, 101010100 and 101020100. Expected texts
     * such as the temperature, description and AQI come from these.
     */
    @Rule
    public ServerRule data = new ServerRule("pb/weather2/101010100.json", "pb/weather2/101020100.json");

    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        // Under Robolectric, Picasso's content provider has to be set up explicitly before
        // anything that loads images through it runs during a widget update.
        Robolectric.setupContentProvider(PicassoProvider.class);
        widgets = shadowOf(AppWidgetManager.getInstance(AppDelegate.getAppContext()));
        // Each update inflates a fresh view rather than reapplying the RemoteViews onto the old
        // one. Text left by an earlier update therefore does not linger in what getViewFor
        // returns.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
    }

    @Test
    public void widget5x2ShowsTheCurrentCitysWeatherAndForecast() throws Exception {
        MJAreaManager.addArea(city(101010100, "北京"));

        int id = widgets.createWidget(CMojiWidget5x2.class, R.layout.widget5x2_view_white);

        View view = await(id, R.id.tv_temp);
        assertEquals("北京", text(view, R.id.tv_city_name));
        assertEquals("24°", text(view, R.id.tv_temp));
        assertEquals("晴", text(view, R.id.tv_weather_des));
        // Only the shape of the first forecast line is checked: two whole numbers, each optionally
        // negative and followed by a degree sign, such as "-3°/5°". The message argument shows the
        // actual text on failure.
        assertTrue(text(view, R.id.tv_first_temp), text(view, R.id.tv_first_temp).matches("-?\\d+°/-?\\d+°"));
    }

    @Test
    public void widget4x1ShowsTemperatureAndAqi() throws Exception {
        MJAreaManager.addArea(city(101010100, "北京"));

        int id = widgets.createWidget(CMojiWidget4x1.class, R.layout.widget_x1_view_7910);

        View view = await(id, R.id.tv_tempture);
        assertEquals("北京", text(view, R.id.tv_widget_city_name));
        assertEquals("24°", text(view, R.id.tv_tempture));
        assertEquals("优", text(view, R.id.tv_weather_aqi));
    }

    @Test
    public void networkErrorGoesOnceBackOnline() throws Exception {
        MJAreaManager.addArea(city(101010100, "北京"));
        // With recreation on, a freshly inflated view would leave tv_city_name empty anyway.
        // Reapplying onto the same view means the final check passes only if the online update
        // itself clears the text.
        widgets.setAlwaysRecreateViewsDuringUpdate(false);
        int id = widgets.createWidget(CMojiWidget4x1.class, R.layout.widget_x1_view_7910);
        // Waits for the first successful draw before cutting the network, so the offline update
        // starts from a drawn widget.
        await(id, R.id.tv_tempture);
        ConnectivityManager connectivity = (ConnectivityManager) AppDelegate.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the same network info can be restored after the offline phase.
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        // A null active network is how the connectivity shadow reports that the device is offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MJWidgetManager.getInstance().updateAll(AppDelegate.getAppContext());
        // Offline, the update is expected to put text into tv_city_name, which serves as the error
        // state here.
        await(id, R.id.tv_city_name);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        MJWidgetManager.getInstance().updateAll(AppDelegate.getAppContext());

        // Back online, recovery is judged by tv_city_name becoming empty again on the reused view.
        ServerRule.await(() -> text(widgets.getViewFor(id), R.id.tv_city_name).isEmpty());
    }

    @Test
    public void tappingTheCityShowsTheNextCity() throws Exception {
        MJAreaManager.addArea(city(101010100, "北京"));
        MJAreaManager.addArea(city(101020100, "上海"));
        int id = widgets.createWidget(CMojiWidget5x2.class, R.layout.widget5x2_view_white);
        await(id, R.id.tv_temp);

        // The click's service Intent is recorded by Robolectric instead of starting anything, so
        // the test fetches it and runs HotSpotService by hand.
        widgets.getViewFor(id).findViewById(R.id.rl_widget_city).performClick();
        Intent tap = shadowOf((Application) AppDelegate.getAppContext()).getNextStartedService();
        assertEquals(HotSpotService.class.getName(), tap.getComponent().getClassName());
        // Creates the service and delivers the tap Intent with flags 0 and start ID 1 on the test
        // thread. The area switch is checked right after; the widget text is awaited because it
        // changes only after a later redraw.
        Robolectric.buildService(HotSpotService.class, tap).create().startCommand(0, 1);

        // Starting from the first added city, one tap moves the current area to 101020100, the
        // second city added.
        assertEquals(101020100, MJAreaManager.getCurrentArea().cityId);
        ServerRule.await(() -> "上海".equals(text(widgets.getViewFor(id), R.id.tv_city_name)));
        assertEquals("上海", text(widgets.getViewFor(id), R.id.tv_city_name));
    }

    @Test
    public void withoutCitiesTheWidgetAsksToAddOne() throws Exception {
        int id = widgets.createWidget(CMojiWidget5x2.class, R.layout.widget5x2_view_white);

        // With no area added, the widget is expected to show the il_first_white_5x2 prompt instead
        // of weather.
        ServerRule.await(() -> widgets.getViewFor(id).findViewById(R.id.il_first_white_5x2).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.il_first_white_5x2).getVisibility());
    }

    /**
     * Polls until the given TextView is non-empty and then reads the view again, because with
     * recreation on each update gives getViewFor a new view.
     */
    private View await(int id, int textId) {
        ServerRule.await("widget not drawn", () -> !text(widgets.getViewFor(id), textId).isEmpty());
        return widgets.getViewFor(id);
    }

    /**
     * Casts without checking, so an ID that names a non-TextView throws ClassCastException, and an
     * ID missing from the view throws NullPointerException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Only the city ID and name are set on the new AreaInfo.
     */
    private static AreaInfo city(int id, String name) {
        AreaInfo area = new AreaInfo();
        area.cityId = id;
        area.cityName = name;
        return area;
    }
}
