/*
 * Checks the rules of the classic weather page with Robolectric views. It covers the card rows a
 * Weather from the Beijing stub yields and their order, the hour curve's axis extremes and air
 * label, and the air value drawn under the marker. It also covers how a tap on the day curve maps
 * to a day index, and the paged day list on a low-memory device. Most tests build a view in the
 * shared activity field, set it as content, feed it data and wait on a readiness signal before
 * reading or touching it. Card rows are compared as CardType ordinals, which is what the page
 * adapter reports as view types.
 */
package com.dradenix.mjweather.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.ServerRule;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.mjb.DailyDetailNewActivity;
import com.dradenix.mjweather.weather.control.CacheViewControlManager;
import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.mjweather.weather.entity.ForecastDaysCard;
import com.dradenix.mjweather.weather.view.Days15View;
import com.dradenix.mjweather.weather.view.Forecast15DaysCurveView;
import com.dradenix.mjweather.weather.view.Hour24View;
import com.dradenix.mjweather.weather.view.Today24HourView;
import com.dradenix.viewcontrol.CardType;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.ForecastHourList;
import com.dradenix.weatherprovider.data.Weather;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import moji.com.mjweather.R;

@RunWith(RobolectricTestRunner.class)
public class ClassicPageRulesTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own activity and
     * views.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private static Weather beijing() throws Exception {
        // The path is relative to the working directory the tests run in, and points at the stub
        // server's weather data for city 101010100.
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/pb/weather2/101010100.json")), StandardCharsets.UTF_8);
        return new Gson().fromJson(json, Weather.class);
    }

    /**
     * Binds a fresh page to city 101010100, loads the given weather through its presenter and
     * lists the adapter's view type for each row, top to bottom.
     */
    private List<Integer> cardRows(Weather weather) {
        AreaInfo area = new AreaInfo();
        area.cityId = 101010100;
        WeatherPageView page = new WeatherPageView(activity);
        page.bindingCityID(area, false);
        page.getPresenter().loadWeatherData(area, weather);
        RecyclerView.Adapter<?> adapter = page.getListView().getAdapter();
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            rows.add(adapter.getItemViewType(i));
        }
        return rows;
    }

    /**
     * Converts the expected card types into the ordinals the adapter reports.
     */
    private static List<Integer> rows(CardType... types) {
        List<Integer> rows = new ArrayList<>();
        for (CardType type : types) {
            rows.add(type.ordinal());
        }
        return rows;
    }

    @Test
    public void aWeatherBecomesTheCardRowsInPageOrder() throws Exception {
        assertEquals(rows(CardType.CONDITION, CardType.ABOVE_24_HOUR_AD, CardType.TWO_DAYS_FORECAST, CardType.FORECAST_24_HOURS,
                        CardType.ABOVE_15_DAYS_AD, CardType.FORECAST_15_DAYS, CardType.MIDDLE_AD, CardType.BOTTOM_AD, CardType.FOOTER),
                cardRows(beijing()));
    }

    @Test
    public void withoutHoursAndWithOneDayTheForecastRowsThatNeedThemAreLeftOut() throws Exception {
        Weather weather = beijing();
        weather.mDetail.mForecastHourList.mForecastHour.clear();
        // subList(1, size).clear() removes every day after the first, in place.
        weather.mDetail.mForecastDayList.mForecastDay.subList(1, weather.mDetail.mForecastDayList.mForecastDay.size()).clear();
        // With no hours and one day left, TWO_DAYS_FORECAST and FORECAST_24_HOURS drop out while
        // every ad row and FORECAST_15_DAYS stay.
        assertEquals(rows(CardType.CONDITION, CardType.ABOVE_24_HOUR_AD, CardType.ABOVE_15_DAYS_AD, CardType.FORECAST_15_DAYS,
                CardType.MIDDLE_AD, CardType.BOTTOM_AD, CardType.FOOTER), cardRows(weather));
    }

    /**
     * Builds hourly forecasts one hour apart from now, with mHasAqi set; only the hour at aqiHour
     * gets air level 2, value 80 and a description, so -1 gives no air data at any hour.
     */
    private Hour24View hourCurve(int[] temperatures, int aqiHour) {
        ForecastHourList hours = new ForecastHourList();
        hours.mHasAqi = 1;
        long start = System.currentTimeMillis();
        for (int i = 0; i < temperatures.length; i++) {
            ForecastHourList.ForecastHour hour = new ForecastHourList.ForecastHour();
            hour.mPredictTime = start + i * 3600000L;
            hour.mTemperature = temperatures[i];
            hour.mCondition = "晴";
            hour.mWindDir = "北风";
            hour.mAqiLevel = i == aqiHour ? 2 : 0;
            hour.mAqiValue = i == aqiHour ? 80 : 0;
            hour.mAqiDesc = i == aqiHour ? "良" : "";
            hours.mForecastHour.add(hour);
        }
        Hour24View view = new Hour24View(activity);
        activity.setContentView(view);
        // The window runs from an hour before the first forecast hour to ten hours after it.
        view.setForecastData(hours, TimeZone.getTimeZone("Asia/Shanghai"), start - 3600000L, start + 10 * 3600000L);
        // The low temperature label filling in marks that the view has computed its axis.
        ServerRule.await(() -> !((TextView) view.findViewById(R.id.tv_24_low_temp)).getText().toString().isEmpty());
        return view;
    }

    @Test
    public void theHourCurveAxisShowsTheHighestAndLowestHourAndAirOnlyWithAqi() {
        // aqiHour -1 matches no index, so no hour has air data and the air label stays GONE even
        // though mHasAqi is 1.
        Hour24View view = hourCurve(new int[]{21, 26, 24, 18, 19, 22}, -1);
        assertEquals("26°", ((TextView) view.findViewById(R.id.tv_24_hi_temp)).getText().toString());
        assertEquals("18°", ((TextView) view.findViewById(R.id.tv_24_low_temp)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.tv_24_aqi_text).getVisibility());

        // Negative values keep their sign, so -3 is lowest and 2 highest; hour 3 carries air data,
        // which makes the air label visible.
        Hour24View withAir = hourCurve(new int[]{-3, -1, 0, 2}, 3);
        assertEquals("2°", ((TextView) withAir.findViewById(R.id.tv_24_hi_temp)).getText().toString());
        assertEquals("-3°", ((TextView) withAir.findViewById(R.id.tv_24_low_temp)).getText().toString());
        assertEquals(View.VISIBLE, withAir.findViewById(R.id.tv_24_aqi_text).getVisibility());
    }

    /**
     * The air value of the hour under the marker is drawn beside it, in a colour that shows.
     */
    @Test
    public void theAirValueUnderTheMarkerIsDrawnVisibly() {
        // Hour 0 carries air value 80, the text looked for in the draw calls.
        Today24HourView chart = hourCurve(new int[]{20, 22, 21, 19}, 0).findViewById(R.id.hour_24);
        ServerRule.await(chart::isCalculateReady);
        int[] alpha = {-1};
        // A Canvas subclass intercepts drawText: the bitmap only sizes it to the chart, and the
        // alpha of the paint used for the text 80 is recorded.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if ("80".equals(text)) {
                    alpha[0] = Color.alpha(paint.getColor());
                }
            }
        });
        // Alpha 255 means the value is drawn fully opaque, while -1 would mean it was never drawn.
        assertEquals(255, alpha[0]);
    }

    /**
     * The day curve draws the first seven days in equal columns; a tap opens the detail of the day
     * under it.
     */
    @Test
    public void aTapOnTheDayCurveOpensThatDaysDetail() throws Exception {
        List<ForecastDayList.ForecastDay> days = beijing().mDetail.mForecastDayList.mForecastDay;
        Days15View view = new Days15View(activity);
        activity.setContentView(view);
        // The city id passed here is expected back in the started intent.
        view.setForecastData(days, TimeZone.getTimeZone("Asia/Shanghai"), 0, 0, 101010100);
        Forecast15DaysCurveView curve = view.findViewById(R.id.curve_15_days);
        boolean[] ready = new boolean[1];
        curve.setOnCalculateReadyListener(() -> ready[0] = true);
        // The curve's columns are known only after it calculates, so the tap waits for the ready
        // callback.
        ServerRule.await(() -> ready[0]);

        // An x of three and a half column widths out of seven falls in the middle of the fourth
        // column, index 3.
        tap(curve, curve.getWidth() / 7f * 3.5f);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DailyDetailNewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Arrays.asList(3, 101010100), Arrays.asList(detail.getIntExtra("forecast_index", -1), detail.getIntExtra("city_id", -1)));
    }

    /**
     * Sends a down and an up 50 ms apart at x and height 20, then advances the main looper by 500
     * ms so any delayed click handling runs.
     */
    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * On a low-memory device the 15-day card is the paged list: five days a page, and a tap on a
     * row of the second page opens the detail of day five plus the row.
     */
    @Test
    public void onALowMemoryDeviceTheDayListPagesByFive() throws Exception {
        // The device is flagged as low-RAM before the control is fetched, so the day card is built
        // in its paged form.
        shadowOf((android.app.ActivityManager) activity.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setIsLowRamDevice(true);
        ForecastDaysCard card = new ForecastDaysCard();
        card.forecastDayList = beijing().mDetail.mForecastDayList;
        card.timeZone = TimeZone.getTimeZone("Asia/Shanghai");
        card.cityId = 101010100;
        // The control is fetched from the cache manager, and its view is created and set as
        // content before fillData binds the card.
        MJWhetherViewControl control = CacheViewControlManager.getInstance().getWeatherViewControl(activity, null,
                CacheViewControlManager.ControlType.Day15View);
        activity.setContentView(control.createView());
        control.fillData(card);
        ((RadioGroup) activity.findViewById(R.id.day15_radio)).check(R.id.day_two);
        // Idles after checking day_two so the page change reaches the list before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.day15_recycler);
        assertEquals(5, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
        // Row 1 on the second page is day 5 plus 1, so forecast index 6.
        assertEquals(6, shadowOf(activity).getNextStartedActivity().getIntExtra("forecast_index", -1));
    }
}
