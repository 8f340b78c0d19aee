/*
 * Checks that WeatherAndShortViewNew fills its condition-index list, current temperature,
 * description and high/low line when bound to the detail part of a weather record that Gson parses
 * from the saved JSON for city 101010100. Each test builds a real Activity through Robolectric and
 * constructs the view on it. It then calls onBindViewData once with an AreaInfo and the parsed
 * detail, and reads the bound widgets and the index adapter back.
 */
package com.dradenix.mjweather.weather.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.weather.adapter.ConditionIndexRecyclerAdapter;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import moji.com.mjweather.R;

@RunWith(RobolectricTestRunner.class)
public class WeatherAndShortViewNewTest {

    @Test
    public void showsTheLifeIndexesOfTheCondition() throws Exception {
        // The bytes are read as UTF-8 so the Chinese text in the JSON matches the expected strings
        // below.
        Weather weather = new Gson().fromJson(new String(Files.readAllBytes(
                Paths.get("stubs/server/data/pb/weather2/101010100.json")), "UTF-8"), Weather.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeatherAndShortViewNew view = new WeatherAndShortViewNew(activity);
        AreaInfo area = new AreaInfo();
        area.cityId = 101010100;

        // The city id set above is the only area data the view gets in this test.
        view.onBindViewData(area, weather.mDetail);

        RecyclerView indexes = view.findViewById(R.id.rvConditionIndex);
        ConditionIndexRecyclerAdapter adapter = (ConditionIndexRecyclerAdapter) indexes.getAdapter();
        // Six index entries are expected. Entry 3 is checked by its title rather than its detail,
        // and entry 5 by the icon the adapter maps its index to.
        assertEquals(6, adapter.getItemCount());
        assertEquals("25°", adapter.getConditionIndexs().get(0).getDetail());
        assertEquals("48 Excellent", adapter.getConditionIndexs().get(1).getDetail());
        assertEquals("45%", adapter.getConditionIndexs().get(2).getDetail());
        assertEquals("西南风", adapter.getConditionIndexs().get(3).getTitle());
        assertEquals(R.drawable.icon_index_pressure, adapter.getIndexResId(adapter.getConditionIndexs().get(5).getIndex()));
        assertEquals("24", ((TextView) view.findViewById(R.id.tvConTemp)).getText().toString());
        assertEquals("晴", ((TextView) view.findViewById(R.id.tvConDes)).getText().toString());
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void showsTodaysHighAndLowWhenTodayIsTheLastForecastDay() throws Exception {
        Weather weather = new Gson().fromJson(new String(Files.readAllBytes(
                Paths.get("stubs/server/data/pb/weather2/101010100.json")), "UTF-8"), Weather.class);
        List<ForecastDayList.ForecastDay> days = weather.mDetail.mForecastDayList.mForecastDay;
        for (int i = 0; i < days.size(); i++) {
            // Dates run back from now one day per step, so the last entry is today. For example,
            // with 3 days entry 0 gets now minus 2 days, entry 1 gets now minus 1 day and entry 2
            // gets now, so the view must find today at the end of the list.
            days.get(i).mPredictDate = System.currentTimeMillis() - (days.size() - 1 - i) * DateUtils.DAY_IN_MILLIS;
        }
        WeatherAndShortViewNew view = new WeatherAndShortViewNew(Robolectric.buildActivity(Activity.class).setup().get());

        // A bare AreaInfo is enough here, since only the forecast dates matter.
        view.onBindViewData(new AreaInfo(), weather.mDetail);

        // This passes only when the high/low line comes from the day that falls on today, which
        // here is the last one.
        assertEquals("31°/16°", ((TextView) view.findViewById(R.id.tvConhl)).getText().toString());
    }
}
