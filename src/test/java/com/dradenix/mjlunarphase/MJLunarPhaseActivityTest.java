/*
 * Checks the moon phase screen for the current city. setUp marks the agreement as shown and
 * registers an area with city id 101010100 as both an added area and the current one. One test
 * saves that city's weather from a JSON file into WeatherProvider before the activity starts,
 * waits for the rise and set text, then checks the city label and that the next button moves the
 * day label forward. The other starts with no saved weather and expects the no-times text.
 */
package com.dradenix.mjlunarphase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dradenix.account.ServerRule;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.tool.preferences.ToolPrefer;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;

import moji.com.mjweather.R;

@RunWith(RobolectricTestRunner.class)
public class MJLunarPhaseActivityTest {

    private final AreaInfo beijing = new AreaInfo();

    @Before
    public void setUp() {
        // Setting the shown-agreement flag lets each test start as a user who has already
        // accepted.
        new ToolPrefer().setShowedAgree();
        beijing.cityId = 101010100;
        beijing.cityName = "北京";
        MJAreaManager.addArea(beijing);
        MJAreaManager.setCurrentArea(beijing);
    }

    @Test
    public void showsTodaysMoonRiseAndSetOfTheCurrentCity() throws Exception {
        // The file is parsed with Gson and saved before the activity is built, so the screen can
        // find weather for the current area when it starts.
        try (FileReader reader = new FileReader("stubs/server/data/pb/weather2/101010100.json")) {
            WeatherProvider.getInstance().saveWeather(beijing, new Gson().fromJson(reader, Weather.class));
        }
        MJLunarPhaseActivity activity = Robolectric.buildActivity(MJLunarPhaseActivity.class).setup().get();
        TextView riseSet = activity.findViewById(R.id.tv_moon_rise_set);

        // The rise and set text is filled in after the screen starts, so the assertions below run
        // only once it begins with Moonrise.
        await(riseSet, "Moonrise");

        assertEquals("北京", ((TextView) activity.findViewById(R.id.tv_moon_city)).getText().toString());
        String today = ((TextView) activity.findViewById(R.id.tv_moon_day)).getText().toString();
        activity.findViewById(R.id.tv_moon_next).performClick();
        String tomorrow = ((TextView) activity.findViewById(R.id.tv_moon_day)).getText().toString();
        // This is a plain string comparison: the label shown after tapping next must sort after
        // today's label, and the failure message carries both values.
        assertTrue(today + " then " + tomorrow, tomorrow.compareTo(today) > 0);
        assertTrue(riseSet.getText().toString(), riseSet.getText().toString().startsWith("Moonrise"));
    }

    @Test
    public void cityWithoutWeatherHasNoMoonTimes() throws Exception {
        MJLunarPhaseActivity activity = Robolectric.buildActivity(MJLunarPhaseActivity.class).setup().get();
        TextView riseSet = activity.findViewById(R.id.tv_moon_rise_set);

        await(riseSet, "No moon times");
    }

    /**
     * The lambda re-reads the view's text each time ServerRule.await evaluates it, so the wait
     * ends once the text starts with the given prefix.
     */
    private static void await(TextView view, String prefix) {
        ServerRule.await(() -> view.getText().toString().startsWith(prefix));
    }
}
