/*
 * Exercises WeatherUpdater against weather files served by ServerRule: a batch update of two
 * cities, a single city with no served data, and a located city without location permission. Each
 * test hands the updater a listener through await(), which fills an Outcome and waits until one of
 * the two callbacks has set its result. The third test also registers this class on the app Bus,
 * so onState captures the city state posted during the update.
 */
package com.dradenix.weatherprovider.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradenix.account.ServerRule;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.event.UpdateCityStateEvent;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class WeatherUpdaterTest {

    @Rule
    public ServerRule data = new ServerRule("pb/weather2/101010100.json", "pb/weather2/101020100.json");

    @Test
    public void updatesTwoCitiesAndStoresTheirWeather() throws Exception {
        AreaInfo beijing = city(101010100);
        AreaInfo shanghai = city(101020100);
        MJAreaManager.addArea(beijing);
        MJAreaManager.addArea(shanghai);

        // updateAllWeather works on the areas held by MJAreaManager, here the two cities just
        // added.
        Outcome outcome = await(listener -> WeatherUpdater.updateAllWeather(true, false, listener));

        assertTrue(outcome.result.isAllSuccess());
        assertEquals(2, outcome.weathers.size());
        assertEquals("北京", WeatherProvider.getInstance().getWeather(beijing).mDetail.mCityName);
        assertEquals("上海", WeatherProvider.getInstance().getWeather(shanghai).mDetail.mCityName);
        // Both city ids must appear in what was posted to pb/weather2; the posted text is also the
        // assert message, so a failure shows it.
        String posted = data.posted("pb/weather2");
        assertTrue(posted, posted.contains("\"id\":101010100") && posted.contains("\"id\":101020100"));
    }

    @Test
    public void cityWithoutDataFailsWithNoData() {
        AreaInfo nowhere = city(101999999);

        Outcome outcome = await(listener -> new WeatherUpdater().updateWeather(nowhere, listener));

        // Only onSuccess sets weathers, so a null here shows that the failure callback was the one
        // taken.
        assertNull(outcome.weathers);
        assertEquals(Result.NO_DATA, outcome.result.getErrorCode(nowhere));
        // A failed update must leave nothing stored for the city in WeatherProvider.
        assertNull(WeatherProvider.getInstance().getWeather(nowhere));
    }

    /**
     * The last city state received from the bus; onState writes it during the update and the third
     * test reads it afterwards.
     */
    private CITY_STATE posted;

    @Subscribe
    public void onState(UpdateCityStateEvent event) {
        posted = event.mCityState;
    }

    @Test
    public void locatedCityWithoutPermissionFailsWithLocationState() {
        // City id 0 with isLocation set makes this a located area, and this test grants no
        // location permission.
        AreaInfo here = city(0);
        here.isLocation = true;
        Bus.getInstance().register(this);

        Outcome outcome = await(listener -> new WeatherUpdater().updateWeather(here, listener));

        // Unregistering before the asserts means the subscription does not outlive this test even
        // when an assertion fails.
        Bus.getInstance().unRegister(this);
        assertEquals(MJLocation.ERROR_NO_PERMISSION, outcome.result.getErrorCode(here));
        assertEquals(CITY_STATE.LOCATION_FAIL, posted);
    }

    private static AreaInfo city(int id) {
        AreaInfo area = new AreaInfo();
        area.cityId = id;
        area.cityName = String.valueOf(id);
        return area;
    }

    /**
     * Filled by the listener in await(); result doubles as the "answered" flag, because both
     * callbacks set it.
     */
    private static class Outcome {
        List<Weather> weathers;
        Result result;
    }

    /**
     * Runs the given update with a listener that records either callback into a fresh Outcome,
     * then returns once ServerRule.await sees a result.
     */
    private static Outcome await(Consumer<WeatherUpdateListener> update) {
        final Outcome outcome = new Outcome();
        update.accept(new WeatherUpdateListener() {
            @Override
            public void onSuccess(List<Weather> weathers, Result result) {
                outcome.weathers = weathers;
                outcome.result = result;
            }

            @Override
            public void onFailure(List<AreaInfo> areas, Result result) {
                outcome.result = result;
            }
        });
        ServerRule.await("no answer", () -> outcome.result != null);
        return outcome;
    }
}
