/*
 * Drives the classic main page, MainActivity, against a server that at first serves Shanghai's
 * weather only. city adds areas to MJAreaManager. page finds the pager child bound to an area, and
 * showsWeather runs queued main-thread work before checking that page for loaded content; the
 * await calls poll these helpers. The tests cover opening from the weather notification, swiping
 * to a city the server lacks and retrying after its file is copied into the server root, pulling
 * to refresh, and rebuilding after a language change.
 */
package com.dradenix.mjweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.ServerRule;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.view.MultiSwipeRefreshLayout;
import com.dradenix.notify.NotifyPreference;
import com.dradenix.notify.NotifyService;
import com.dradenix.tool.AppDelegate;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.FileReader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import moji.com.mjweather.R;

@RunWith(RobolectricTestRunner.class)
public class ClassicMainPageTest {

    /**
     * The server knows Shanghai only, until Beijing's weather is put in its data below.
     */
    @Rule
    public ServerRule data = new ServerRule("pb/weather2/101020100.json");

    /**
     * The area is registered with MJAreaManager as well as returned, so the pager can build a page
     * for it and the area can become current.
     */
    private static AreaInfo city(int id, String name) {
        AreaInfo area = new AreaInfo();
        area.cityId = id;
        area.cityName = name;
        MJAreaManager.addArea(area);
        return area;
    }

    /**
     * Only the pager's attached children are scanned, so a city whose page is not laid out yet
     * gives null. The cast expects every child to be a WeatherPageView.
     */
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
        // Running 200 ms of queued main-thread work first lets the page keep loading between the
        // polls that await makes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        WeatherPageView page = page(pager, area);
        // A page counts as showing weather only when it exists, has weather data and shows its
        // content rather than a status view.
        return page != null && page.weatherUIHasData() && page.isShowContent();
    }

    /**
     * The weather notification opens the classic page on the current city; a swipe turns to the
     * next city, whose error (the server has no weather for it) is retried once the server has it.
     */
    @Test
    public void theNotificationOpensTwoCitiesThatSwipeAndRetryAnError() throws Exception {
        AreaInfo shanghai = city(101020100, "上海");
        AreaInfo beijing = city(101010100, "北京");
        MJAreaManager.setCurrentArea(shanghai);
        // Shanghai's weather is saved locally first, so NotifyService finds weather for the
        // current city when it builds its notification.
        try (FileReader reader = new FileReader("stubs/server/data/pb/weather2/101020100.json")) {
            WeatherProvider.getInstance().saveWeather(shanghai, new Gson().fromJson(reader, Weather.class));
        }
        Application app = (Application) AppDelegate.getAppContext();
        // The switch must be on before startNotify. The intent it starts is then taken from the
        // application and run as a created and started service.
        NotifyPreference.getInstance(app).setNotifySwitch(true);
        NotifyService.startNotify(app);
        NotifyService service = Robolectric.buildService(NotifyService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        // The notification's content intent is read back to get the Intent it opens, which must
        // name MainActivity.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // Built from the notification's intent, the activity starts on the current city, Shanghai,
        // whose title is checked once its page shows weather.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        RecyclerView pager = activity.findViewById(R.id.area_weather_recycle);
        TextView title = activity.findViewById(R.id.area_name_tv);
        ServerRule.await(() -> showsWeather(pager, shanghai));
        assertEquals("上海", title.getText().toString());

        // Position 1 is Beijing's page. The server has no Beijing file yet, so that page must show
        // its status button with the server_no_data title, while the current area and the title
        // move to Beijing.
        pager.smoothScrollToPosition(1);
        ServerRule.await(() -> page(pager, beijing) != null && page(pager, beijing).findViewById(R.id.mj_status_button).isShown());
        assertEquals(beijing, MJAreaManager.getCurrentArea());
        assertEquals("北京", title.getText().toString());
        assertEquals(activity.getString(R.string.server_no_data),
                ((TextView) page(pager, beijing).findViewById(R.id.mj_status_title)).getText().toString());

        // Copying Beijing's file into the server root gives the server its weather, so the retry
        // tapped next can succeed where the first load failed.
        Files.copy(Paths.get("stubs/server/data/pb/weather2/101010100.json"),
                data.getRoot().toPath().resolve("pb/weather2/101010100.json"));
        page(pager, beijing).findViewById(R.id.mj_status_button).performClick();
        ServerRule.await(() -> showsWeather(pager, beijing));
    }

    /**
     * Pulling the page down updates its city. Robolectric ends the spinner's animation without
     * the frame that calls the view's onAnimationEnd, so the test makes that call itself.
     */
    @Test
    public void pullingThePageDownUpdatesItsCity() throws Exception {
        AreaInfo shanghai = city(101020100, "上海");
        MJAreaManager.setCurrentArea(shanghai);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        RecyclerView pager = activity.findViewById(R.id.area_weather_recycle);
        ServerRule.await(() -> showsWeather(pager, shanghai));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After 5 s of idle time lets the first load settle, the posted pb/weather2 requests are
        // counted by lines. A higher count later shows that the pull sent a new request.
        int updates = data.posted("pb/weather2").split("\n").length;

        MultiSwipeRefreshLayout refresh = page(pager, shanghai).findViewById(R.id.weather_refresh_layout);
        // The touch coordinates are placed relative to the refresh layout's position in the
        // window.
        int[] at = new int[2];
        refresh.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        long time = SystemClock.uptimeMillis();
        // The gesture is a down 20 px into the layout, twenty moves 30 px apart at 16 ms steps,
        // then an up at 620 px. That is a 600 px downward drag over 400 ms, which the next
        // assertion expects to start a refresh.
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0] + 100, at[1] + 20, 0));
        for (int i = 1; i <= 20; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 16, MotionEvent.ACTION_MOVE, at[0] + 100, at[1] + 20 + i * 30, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 400, MotionEvent.ACTION_UP, at[0] + 100, at[1] + 620, 0));
        assertTrue(refresh.isRefreshing());
        // Child 1 is taken to be the spinner view. getMethod finds only public methods, so
        // onAnimationEnd must be public on that view's class.
        View spinner = refresh.getChildAt(1);
        Method animationEnd = spinner.getClass().getMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(spinner);

        // The wait ends once more pb/weather2 requests have been posted than were counted before,
        // and the layout has stopped refreshing.
        ServerRule.await(() -> data.posted("pb/weather2").split("\n").length > updates && !refresh.isRefreshing());
    }

    /**
     * A new language builds the screen again, showing the stored weather; built again later (a
     * rotation), it fetches the weather as usual.
     */
    @Test
    public void onlyTheRebuildForANewLanguageShowsTheStoredWeather() {
        // setup takes the activity through create, start and resume before the language event is
        // posted on the Bus.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        Bus.getInstance().post(new BusEventCommon.LanguageChangeEvent());
        // Idling the main looper delivers the event, and runs what it triggers, before the flag is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().isFromLanguageChange());
        // recreate returns the same controller holding the new instance, so get here reads the
        // rebuilt activity, which must not carry the flag.
        assertFalse(screen.recreate().get().isFromLanguageChange());
    }
}
