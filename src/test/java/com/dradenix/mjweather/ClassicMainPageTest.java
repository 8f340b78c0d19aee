package com.dradenix.mjweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.ServerRule;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.weather.WeatherPageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import moji.com.mjweather.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ClassicMainPageTest {

    /**
     * The server knows Shanghai only, until Beijing's weather is put in its data below.
     */
    @Rule
    public ServerRule data = new ServerRule("pb/weather2/101020100.json");

    private static AreaInfo city(int id, String name) {
        AreaInfo area = new AreaInfo();
        area.cityId = id;
        area.cityName = name;
        return area;
    }

    private static WeatherPageView page(RecyclerView pager, AreaInfo area) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            WeatherPageView page = (WeatherPageView) pager.getChildAt(i);
            if (area.equals(page.getCityArea())) {
                return page;
            }
        }
        return null;
    }

    private static boolean showsWeather(RecyclerView pager, AreaInfo area) {
        WeatherPageView page = page(pager, area);
        return page != null && page.weatherUIHasData() && page.isShowContent();
    }

    /**
     * Two cities: the first page errs (the server has no weather for it) and its retry shows the
     * weather once the server has it; a swipe turns to the second city, which the server fills.
     */
    @Test
    public void showsTheWeatherOfTwoCitiesRetriesAnErrorAndSwipes() throws Exception {
        AreaInfo beijing = city(101010100, "北京");
        AreaInfo shanghai = city(101020100, "上海");
        MJAreaManager.addArea(beijing);
        MJAreaManager.addArea(shanghai);
        MJAreaManager.setCurrentArea(beijing);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView pager = activity.findViewById(R.id.area_weather_recycle);
        TextView title = activity.findViewById(R.id.area_name_tv);
        ServerRule.await(() -> page(pager, beijing) != null && !page(pager, beijing).isShowContent()
                && page(pager, beijing).findViewById(R.id.mj_status_button).isShown());
        assertEquals(activity.getString(R.string.server_no_data),
                ((TextView) page(pager, beijing).findViewById(R.id.mj_status_title)).getText().toString());

        Files.copy(Paths.get("stubs/server/data/pb/weather2/101010100.json"),
                data.getRoot().toPath().resolve("pb/weather2/101010100.json"));
        page(pager, beijing).findViewById(R.id.mj_status_button).performClick();
        ServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return showsWeather(pager, beijing);
        });
        assertEquals("北京", title.getText().toString());

        pager.smoothScrollToPosition(1);
        ServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return showsWeather(pager, shanghai) && "上海".equals(title.getText().toString());
        });
        assertEquals(shanghai, MJAreaManager.getCurrentArea());
        assertTrue(data.posted("pb/weather2"), data.posted("pb/weather2").contains("101020100"));
    }
}
