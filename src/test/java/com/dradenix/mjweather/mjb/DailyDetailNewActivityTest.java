/*
 * Tests the daily detail screen for a city whose weather setUp loads through WeatherUpdater from a
 * server serving 101010100 and a daily_detail file. setUp makes the area current, waits on a flag
 * set by either listener callback, asserts that the weather was stored and sets the language to
 * CN. The first test opens day 3, checks its temperature and almanac against the stored forecast,
 * then moves to day 4. The second opens without a forecast_index and applies a configuration
 * change.
 */
package com.dradenix.mjweather.mjb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dradenix.account.ServerRule;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import moji.com.mjweather.R;

@RunWith(RobolectricTestRunner.class)
public class DailyDetailNewActivityTest {

    @Rule
    public ServerRule server = new ServerRule("pb/weather2/101010100.json", "sch/daily_detail.json");
    private final AreaInfo beijing = new AreaInfo();

    @Before
    public void setUp() throws Exception {
        beijing.cityId = 101010100;
        beijing.cityName = "北京";
        MJAreaManager.addArea(beijing);
        MJAreaManager.setCurrentArea(beijing);
        // A one-element array lets the anonymous listener set the flag. Success and failure both
        // set it, so the wait ends either way and the assertNotNull below tells the two apart.
        final boolean[] done = new boolean[1];
        new WeatherUpdater().updateWeather(beijing, new WeatherUpdateListener() {
            @Override
            public void onSuccess(List<Weather> weathers, Result result) {
                done[0] = true;
            }

            @Override
            public void onFailure(List<AreaInfo> areas, Result result) {
                done[0] = true;
            }
        });
        ServerRule.await(() -> done[0]);
        assertNotNull(WeatherProvider.getInstance().getWeather(beijing));
        // The language is fixed to CN before any activity is built, so the texts checked in the
        // tests are in that language.
        SettingCenter.getInstance().setCurrentLanguage(ELanguage.CN);
    }

    @Test
    public void showsTheChosenDayAndSwipesToTheNext() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyDetailNewActivity.class)
                .putExtra("city_id", 101010100).putExtra("forecast_index", 3);
        DailyDetailNewActivity activity = Robolectric.buildActivity(DailyDetailNewActivity.class, intent).setup().get();

        LinearLayout tabs = activity.findViewById(R.id.daily_title_layout);
        assertEquals(10, tabs.getChildCount());
        ViewPager pager = activity.findViewById(R.id.daily_detail_viewpager);
        // forecast_index 3 selects the fourth day, so the pager must start at item 3 and the page
        // checked below is scrollViews entry 3.
        assertEquals(3, pager.getCurrentItem());
        Weather weather = WeatherProvider.getInstance().getWeather(beijing);
        View page = activity.scrollViews.get(3);
        String temperature = ((TextView) page.findViewById(R.id.daily_detail_temp_today)).getText().toString();
        // The expected text is the high, a slash, the low and a degree sign, taken from day 3 of
        // the stored forecast. For example, a high of 30 and a low of 20 give 30/20°.
        assertEquals(weather.mDetail.mForecastDayList.mForecastDay.get(3).mTemperatureHigh + "/"
                + weather.mDetail.mForecastDayList.mForecastDay.get(3).mTemperatureLow + "°", temperature);
        assertTrue(((TextView) page.findViewById(R.id.tv_sunrise_time)).getText().toString().contains(":"));
        // the almanac of the day comes from the server
        TextView day = page.findViewById(R.id.tv_canlendar_data);
        // The almanac arrives later from the sch/daily_detail response, so the lunar checks wait
        // until the day text reads 5.
        ServerRule.await(() -> "5".contentEquals(day.getText()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.daily_detail_lunar_calendar_lay).getVisibility());
        assertEquals("五月初十", ((TextView) page.findViewById(R.id.data_month)).getText().toString());

        // Switching pages without smooth scroll and then idling lets the tab row update. Tab 4's
        // text view, found by its tag, must then have the selected color.
        pager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        TextView week = ((RelativeLayout) tabs.getChildAt(4)).findViewWithTag("text");
        assertEquals(0XFF4294EA, week.getCurrentTextColor());
        // Moving to day 4 must also have built that day's page.
        assertNotNull(activity.scrollViews.get(4));
    }

    @Test
    public void survivesAConfigurationChangeWhenOpenedWithoutADay() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyDetailNewActivity.class)
                .putExtra("city_id", 101010100);
        DailyDetailNewActivity activity = Robolectric.buildActivity(DailyDetailNewActivity.class, intent).setup().get();

        // The current configuration is passed back unchanged; even without a forecast_index the
        // screen must still hold ten tabs afterwards.
        activity.onConfigurationChanged(activity.getResources().getConfiguration());

        assertEquals(10, ((LinearLayout) activity.findViewById(R.id.daily_title_layout)).getChildCount());
    }
}
