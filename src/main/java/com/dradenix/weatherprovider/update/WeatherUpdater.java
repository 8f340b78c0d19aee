/*
 * Updates the weather of a list of cities, either on an IO thread with the listener called on the
 * main thread, or synchronously on the caller's thread. updateSync collects the fixed cities into
 * one request by city list. Each located city gets its own request by position, taken from the
 * "lat@lon" in its extra or else from a device fix awaited for up to 20 seconds. Each city not
 * already being updated ends in finish. finish records its outcome in the Result, stores the
 * weather when saveResult is true, releases the city from the shared in-progress set and posts its
 * final state on the bus.
 */
package com.dradenix.weatherprovider.update;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.pb.Weather2Request;
import com.dradenix.location.MJLocationListener;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.event.UpdateCityStateEvent;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Fetches the weather of cities with Weather2Request: the fixed cities in one request by id, each
 * located city in its own by position. What comes back is stored in WeatherProvider (unless made
 * with saveResult false) and each city's state is posted as an UpdateCityStateEvent.
 */
public class WeatherUpdater {

    public static final String WEATHER_API = "pb/weather2";
    private static final String TAG = "WeatherUpdater";
    private static final long LOCATE_WAIT_SECONDS = 20;

    public enum UPDATE_TYPE {
        START_APP,
        CHANGE_CITY,
        WEATHER_TAB,
        WEATHER_TAB_OUT,
        SHORT_TIME,
        SHORT_TIME_MAP,
        OTHER
    }

    /**
     * Cache keys of the cities in flight, shared by all updaters and threads: updateSync adds a
     * key and finish removes it, so a second update of the same city in the meantime is failed
     * with UPDATING.
     */
    private static final Set<Integer> sUpdating = Collections.synchronizedSet(new HashSet<Integer>());

    /**
     * When false, fetched weather still reaches the listener and the Result but is not written to
     * WeatherProvider.
     */
    private final boolean mSaveResult;

    public WeatherUpdater() {
        this(true);
    }

    public WeatherUpdater(boolean saveResult) {
        mSaveResult = saveResult;
    }

    /**
     * Updates every saved city; the located one only when withLocation.
     */
    public static void updateAllWeather(boolean saveResult, boolean withLocation, WeatherUpdateListener listener) {
        List<AreaInfo> areas = new ArrayList<>();
        for (AreaInfo area : MJAreaManager.getAllAreas()) {
            // With withLocation false the located city is left out, e.g. three saved cities, one
            // of them located, give two.
            if (withLocation || !area.isLocation) {
                areas.add(area);
            }
        }
        new WeatherUpdater(saveResult).update(areas, listener, UPDATE_TYPE.OTHER);
    }

    public void updateWeather(AreaInfo area, WeatherUpdateListener listener) {
        updateWeather(area, listener, UPDATE_TYPE.OTHER);
    }

    public void updateWeather(AreaInfo area, WeatherUpdateListener listener, UPDATE_TYPE type) {
        update(Collections.singletonList(area), listener, type);
    }

    /**
     * Updates the city on this thread.
     */
    public Result updateWeatherSync(AreaInfo area, UPDATE_TYPE type) {
        // No listener is passed, so onLocated is never called; the caller gets only the Result,
        // and the list of weathers stays local.
        return updateSync(Collections.singletonList(area), type, new ArrayList<Weather>(), null);
    }

    private void update(final List<AreaInfo> areas, final WeatherUpdateListener listener, final UPDATE_TYPE type) {
        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
            @Override
            public void run() {
                final List<Weather> weathers = new ArrayList<>();
                final Result result = updateSync(areas, type, weathers, listener);
                // Without a listener the update still stores weather and posts bus events; only
                // the callback is skipped.
                if (listener == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(() -> {
                    // One success is enough for onSuccess, e.g. two cities with one failed give
                    // onSuccess with one weather; onFailure gets the failed cities, including
                    // those rejected as already updating.
                    if (result.successList.isEmpty()) {
                        listener.onFailure(result.getFailures(), result);
                    } else {
                        listener.onSuccess(weathers, result);
                    }
                });
            }
        }, ThreadType.IO_THREAD);
    }

    private Result updateSync(List<AreaInfo> areas, UPDATE_TYPE type, List<Weather> weathers, final WeatherUpdateListener listener) {
        MJLogger.i(TAG, "update " + areas + " " + type);
        Result result = new Result();
        List<AreaInfo> cities = new ArrayList<>();
        for (AreaInfo area : areas) {
            // Set.add returns false when the key is present, so a city already in flight fails
            // with UPDATING and gets no UPDATE event and no finish, which leaves the other run's
            // key in place.
            if (!sUpdating.add(area.getCacheKey())) {
                result.addFailure(area, Result.UPDATING);
                continue;
            }
            Bus.getInstance().post(new UpdateCityStateEvent(area, CITY_STATE.UPDATE));
            // Fixed cities are only collected here and are requested together after the loop.
            if (!area.isLocation) {
                cities.add(area);
                continue;
            }
            // A point stored from the map comes first; the device is located only when there is
            // none.
            double[] latLon = positionOf(area);
            // Stays LOCATION_FAIL when locating fails without a code of its own, e.g. a null
            // location after the time-out.
            int locateCode = Result.LOCATION_FAIL;
            if (latLon == null) {
                final MJLocation location = locate();
                if (LocationUtil.isAmapSuccess(location)) {
                    latLon = new double[]{location.getLatitude(), location.getLongitude()};
                } else if (location != null && location.getErrorCode() != MJLocation.ERROR_NONE) {
                    // The location's own code, such as MJLocation.ERROR_TIMEOUT, is passed on;
                    // finish maps these codes to the LOCATION_FAIL state as well.
                    locateCode = location.getErrorCode();
                }
                if (listener != null) {
                    // onLocated is posted even when locating failed, with a null location after a
                    // time-out.
                    new Handler(Looper.getMainLooper()).post(() -> listener.onLocated(area, location));
                }
            }
            if (latLon == null) {
                finish(area, null, locateCode, result, weathers);
            } else {
                request(new Weather2Request(WEATHER_API, latLon[0], latLon[1]), Collections.singletonList(area), result, weathers);
            }
        }
        if (!cities.isEmpty()) {
            // All fixed cities share one request, and the answer is matched to them by their place
            // in this list.
            request(new Weather2Request(WEATHER_API, cities), cities, result, weathers);
        }
        return result;
    }

    /**
     * Locates the device and waits for the fix (called off the main thread); null on time-out.
     */
    private static MJLocation locate() {
        // The one-slot array and the latch carry the fix from the listener's callback back to the
        // waiting thread.
        final MJLocation[] fix = new MJLocation[1];
        final CountDownLatch done = new CountDownLatch(1);
        final MJLocationListener locationListener = new MJLocationListener() {
            @Override
            public void onLocateSuccess(MJLocation location) {
                fix[0] = location;
                done.countDown();
            }

            @Override
            public void onLocateError(MJLocation location) {
                fix[0] = location;
                done.countDown();
            }

            @Override
            public void onOtherDataReady(MJLocation location) {
            }
        };
        // Locating is started by posting to the main thread, so this method must run on another
        // thread; on the main thread the posted start could not run until the wait had timed out.
        new Handler(Looper.getMainLooper()).post(() -> new MJLocationManager()
                .startLocation(AppDelegate.getAppContext(), MJLocationSource.MOJI_V3_LOCATION, locationListener));
        try {
            // After LOCATE_WAIT_SECONDS without a callback the wait ends and the method returns
            // whatever fix holds, null if nothing came.
            done.await(LOCATE_WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so the caller's thread still sees it.
            Thread.currentThread().interrupt();
        }
        return fix[0];
    }

    /**
     * A located city's position, "lat@lon" in its extra (a point picked on the map).
     */
    private static double[] positionOf(AreaInfo area) {
        if (TextUtils.isEmpty(area.extra) || !area.extra.contains("@")) {
            return null;
        }
        String[] parts = area.extra.split("@");
        try {
            return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void request(Weather2Request request, List<AreaInfo> areas, Result result, List<Weather> weathers) {
        List<Weather> answer = null;
        // NO_DATA stays the code when the server answered OK but sent no usable weather for a
        // city; each failure below replaces it.
        int code = Result.NO_DATA;
        try {
            Answer parsed = new Gson().fromJson(request.executeSyncOrThrowException(), Answer.class);
            // A null parse (an empty body) or an answer that is not OK counts as SERVER_ERROR for
            // every city in the request.
            if (parsed == null || !parsed.OK()) {
                code = Result.SERVER_ERROR;
            } else {
                answer = parsed.weather;
            }
        } catch (MJException e) {
            MJLogger.e(TAG, e);
            // Only the no-network and net-failure codes count as NETWORK_ERROR; any other
            // MJException is SERVER_ERROR.
            code = e.getCode() == MJException.NO_NETWORK || e.getCode() == MJException.NET_FAIL
                    ? Result.NETWORK_ERROR : Result.SERVER_ERROR;
        } catch (RuntimeException e) {
            MJLogger.e(TAG, e);
            // Unreadable JSON, which Gson reports with unchecked exceptions, becomes PARSE_ERROR.
            code = Result.PARSE_ERROR;
        }
        for (int i = 0; i < areas.size(); i++) {
            // Weathers are matched to cities by index; a short list, a null entry or a weather
            // without mDetail fails that city with the request's code, e.g. NO_DATA when the
            // answer itself was OK.
            Weather weather = answer != null && i < answer.size() ? answer.get(i) : null;
            finish(areas.get(i), weather, weather == null || weather.mDetail == null ? code : 0, result, weathers);
        }
    }

    private void finish(AreaInfo area, Weather weather, int code, Result result, List<Weather> weathers) {
        CITY_STATE state;
        if (code == 0) {
            // The local time is stamped before saving, so the stored file carries when this device
            // got the weather.
            weather.mLocalUpdatetime = System.currentTimeMillis();
            weather.setLocation(area.isLocation);
            if (mSaveResult) {
                WeatherProvider.getInstance().saveWeather(area, weather);
            }
            weathers.add(weather);
            result.addSuccess(area);
            state = CITY_STATE.SUCCESS;
        } else {
            result.addFailure(area, code);
            // NETWORK_ERROR maps to NET_UNAVIABLE, LOCATION_FAIL and the three location codes to
            // LOCATION_FAIL, and NO_DATA to SERVER_NO_DATA; every other code, PARSE_ERROR
            // included, maps to SERVER_ERROR.
            state = code == Result.NETWORK_ERROR ? CITY_STATE.NET_UNAVIABLE
                    : code == Result.LOCATION_FAIL || code == MJLocation.ERROR_TIMEOUT || code == MJLocation.ERROR_NO_PERMISSION
                    || code == MJLocation.ERROR_LOCATION_OFF ? CITY_STATE.LOCATION_FAIL
                    : code == Result.NO_DATA ? CITY_STATE.SERVER_NO_DATA : CITY_STATE.SERVER_ERROR;
        }
        // The key is released before the final event is posted, so a receiver of that event can
        // start a new update of the city at once.
        sUpdating.remove(area.getCacheKey());
        Bus.getInstance().post(new UpdateCityStateEvent(area, state));
    }

    /**
     * The weather server's answer: one weather per city asked for, in order, null where it has none.
     */
    private static class Answer extends MJBaseRespRc {
        /**
         * Gson fills it from the "weather" field of the answer; the OK check that request makes
         * comes from MJBaseRespRc.
         */
        List<Weather> weather;
    }
}
