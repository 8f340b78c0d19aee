package com.dradenix.weatherprovider.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.Consumer;

import stubs.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherUpdaterTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        Path weather = data.newFolder("pb", "weather2").toPath();
        for (String id : new String[]{"101010100", "101020100"}) {
            Files.copy(Paths.get("stubs/server/data/pb/weather2", id + ".json"), weather.resolve(id + ".json"));
        }
        server = new ReplacementServer(0, data.getRoot().toPath());
        server.start();
        System.setProperty(RequestManagerCenter.SERVER_PROPERTY, "http://localhost:" + server.getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(RequestManagerCenter.SERVER_PROPERTY);
    }

    @Test
    public void updatesTwoCitiesAndStoresTheirWeather() throws Exception {
        AreaInfo beijing = city(101010100);
        AreaInfo shanghai = city(101020100);
        MJAreaManager.addArea(beijing);
        MJAreaManager.addArea(shanghai);

        Outcome outcome = await(listener -> WeatherUpdater.updateAllWeather(true, false, listener));

        assertTrue(outcome.result.isAllSuccess());
        assertEquals(2, outcome.weathers.size());
        assertEquals("北京", WeatherProvider.getInstance().getWeather(beijing).mDetail.mCityName);
        assertEquals("上海", WeatherProvider.getInstance().getWeather(shanghai).mDetail.mCityName);
        String posted = new String(Files.readAllBytes(data.getRoot().toPath().resolve("posted/pb/weather2.jsonl")), "UTF-8");
        assertTrue(posted, posted.contains("\"id\":101010100") && posted.contains("\"id\":101020100"));
    }

    @Test
    public void cityWithoutDataFailsWithNoData() {
        AreaInfo nowhere = city(101999999);

        Outcome outcome = await(listener -> new WeatherUpdater().updateWeather(nowhere, listener));

        assertNull(outcome.weathers);
        assertEquals(Result.NO_DATA, outcome.result.getErrorCode(nowhere));
        assertNull(WeatherProvider.getInstance().getWeather(nowhere));
    }

    private static AreaInfo city(int id) {
        AreaInfo area = new AreaInfo();
        area.cityId = id;
        area.cityName = String.valueOf(id);
        return area;
    }

    private static class Outcome {
        List<Weather> weathers;
        Result result;
    }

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
        long end = System.currentTimeMillis() + 10000;
        while (outcome.result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertNotNull("no answer", outcome.result);
        return outcome;
    }
}
