/*
 * Tests ShortMainFragment against a server that starts with no data. setUp grants both location
 * permissions, turns location on and places the device at 39.9, 116.4. serveWeather copies
 * Beijing's weather file into the server root, named after that position. openPage builds
 * ShortMainActivity and adds the fragment under main_fragment if it is not already there. One test
 * sees a failed load, serves the weather and retries; the other serves it first and checks the
 * current conditions, the list items and the link to the daily detail page.
 */
package com.dradenix.mjweather.mjb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.ServerRule;
import com.dradenix.mjweather.ShortMainActivity;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import moji.com.mjweather.R;

@RunWith(RobolectricTestRunner.class)
public class ShortMainFragmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting both permissions and enabling location lets the fragment locate the device
        // without any prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        ServerRule.locateAt(39.9, 116.4);
    }

    private void serveWeather() throws Exception {
        Path weather = server.getRoot().toPath().resolve("pb/weather2");
        Files.createDirectories(weather);
        // The target is named after the position set by locateAt, so the located weather request
        // finds Beijing's file. Files.copy throws if the target already exists, so each test calls
        // this once.
        Files.copy(Paths.get("stubs/server/data/pb/weather2/101010100.json"), weather.resolve("39.90,116.40.json"));
    }

    private static View openPage() {
        ShortMainActivity activity = Robolectric.buildActivity(ShortMainActivity.class).setup().get();
        // The activity may have added the fragment itself. It is added with commitNow only when
        // the tag finds nothing, so its view can be read right away.
        if (activity.getSupportFragmentManager().findFragmentByTag("main_fragment") == null) {
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ShortMainFragment(), "main_fragment").commitNow();
        }
        // requireView throws if the fragment has no view yet, so a missing page fails here instead
        // of later.
        return activity.getSupportFragmentManager().findFragmentByTag("main_fragment").requireView();
    }

    @Test
    public void failedLoadShowsTheErrorAndRetryLoadsTheWeather() throws Exception {
        View page = openPage();
        TextView status = page.findViewById(R.id.mj_status_title);
        // With no weather served, the status title must appear with the retry text before the test
        // goes on.
        ServerRule.await(() -> status != null && status.isShown() && "Loading failed, tap to retry".contentEquals(status.getText()));

        serveWeather();
        // After serveWeather the retry must load the weather, giving a temperature and a content
        // view instead of the status view.
        page.findViewById(R.id.mj_status_button).performClick();
        TextView temperature = page.findViewById(R.id.mTvConTemp);
        ServerRule.await(() -> temperature.getText().length() > 0);
        assertTrue(((MJMultipleStatusLayout) page.findViewById(R.id.mStatusLayout)).isShowContent());
    }

    @Test
    public void mainPageShowsTheLocatedCitysWeather() throws Exception {
        serveWeather();
        View page = openPage();
        TextView temperature = page.findViewById(R.id.mTvConTemp);
        ServerRule.await(() -> temperature.getText().length() > 0);

        assertTrue(((MJMultipleStatusLayout) page.findViewById(R.id.mStatusLayout)).isShowContent());
        // These values must match the current conditions in the served file.
        assertEquals("24", temperature.getText().toString());
        assertEquals("晴", ((TextView) page.findViewById(R.id.mTvConDes)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.mTvConAqi).getVisibility());
        assertTrue(((TextView) page.findViewById(R.id.area_name_tv)).getText().toString().contains("北京"));
        // ad, two days, 24 hours, ad, 15 days, ad, ad and the footer
        RecyclerView list = page.findViewById(android.R.id.list);
        assertEquals(8, list.getAdapter().getItemCount());
        // the list lies in the bottom sheet; laid out at full height it makes every card
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        RecyclerView hours = page.findViewById(R.id.rv_24);
        // The hourly list must hold 24 items, and the strip named rv_15 ten days.
        assertEquals(24, hours.getAdapter().getItemCount());
        RecyclerView days = page.findViewById(R.id.rv_15);
        assertEquals(10, days.getAdapter().getItemCount());

        // a day of the 15-day strip opens its detail page
        days.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        // The strip is measured 1080 wide and at most 800 high, then laid out at its measured
        // height, so view holders exist before one is looked up.
        days.layout(0, 0, 1080, days.getMeasuredHeight());
        // Clicking the item at adapter position 2 must start the detail activity with
        // forecast_index 2. The default of -1 makes a missing extra fail the check.
        days.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.fl_15_item_content).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DailyDetailNewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("forecast_index", -1));
    }

}
