/*
 * Keeps each city's last weather under its cache key, first in a concurrent map and then as one
 * Gson JSON file per city in the app's files/weather directory. A read checks the map and falls
 * back to the file, and caches what the file yields. A save replaces the map entry, then writes
 * the file through a temporary copy. Saves and deletes announce the change on the city's content
 * URI. Every map access goes through weathers(), which empties the map when the app context is not
 * the one it was filled under.
 */
package com.dradenix.weatherprovider.provider;

import android.content.Context;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The last weather of each city, by the city's cache key; kept in memory and as a JSON file per
 * city under files/weather/, so it survives a restart. Each change is announced on the city's
 * WeatherDataProvider URI.
 */
public class WeatherProvider {

    private static final String TAG = "WeatherProvider";
    private static final WeatherProvider INSTANCE = new WeatherProvider();

    private final Map<Integer, Weather> mWeathers = new ConcurrentHashMap<>();
    private final Gson mGson = new Gson();
    /**
     * The running app the memory cache belongs to: a host that runs the app again in the same
     * process starts from the stored files.
     */
    private Object mCacheApp;

    public static WeatherProvider getInstance() {
        return INSTANCE;
    }

    private synchronized Map<Integer, Weather> weathers() {
        // The app context is compared by identity; a new one drops every entry, so later reads go
        // back to the files.
        if (mCacheApp != AppDelegate.getAppContext()) {
            mWeathers.clear();
            mCacheApp = AppDelegate.getAppContext();
        }
        return mWeathers;
    }

    public synchronized Weather getWeather(AreaInfo area) {
        if (area == null) {
            return null;
        }
        // A miss in memory loads the file; a null from read (no file, or JSON that cannot be read)
        // is not cached, so the next call tries the file again.
        Weather weather = weathers().get(area.getCacheKey());
        if (weather == null) {
            weather = read(file(area));
            if (weather != null) {
                weathers().put(area.getCacheKey(), weather);
            }
        }
        return weather;
    }

    public synchronized void saveWeather(AreaInfo area, Weather weather) {
        // The weather takes the area's location flag before it is cached and written.
        weather.setLocation(area.isLocation);
        weathers().put(area.getCacheKey(), weather);
        File file = file(area);
        // JSON goes to a .tmp file that is then renamed over the real one, so a failed write
        // leaves the earlier file in place; on an IOException the method returns before notifying,
        // with the memory entry already replaced.
        File tmp = new File(file.getPath() + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
            mGson.toJson(weather, writer);
        } catch (IOException e) {
            MJLogger.e(TAG, e);
            return;
        }
        if (!tmp.renameTo(file)) {
            MJLogger.e(TAG, "cannot store " + file);
        }
        notifyChange(area);
    }

    public synchronized void deleteWeather(AreaInfo area) {
        weathers().remove(area.getCacheKey());
        // Listeners are told only when a file was actually removed; an entry that lived only in
        // memory is dropped without a notice.
        if (file(area).delete()) {
            notifyChange(area);
        }
    }

    /**
     * The next update of the city fetches its weather whatever the stored one's age.
     */
    public void setWeatherNeedForceUpdate(AreaInfo area) {
        // Goes through getWeather, so a weather stored only on disk is loaded and cached first;
        // the flag is set on the cached object and is not written to the file.
        Weather weather = getWeather(area);
        if (weather != null) {
            weather.isForceUpdate = true;
        }
    }

    public int getTodayIndex(Weather weather) {
        return ForecastDayList.getCurrentDayIndex(weather);
    }

    public int getTodayIndex(TimeZone timeZone, List<ForecastDayList.ForecastDay> days) {
        return ForecastDayList.getTodayIndex(timeZone, days);
    }

    private Weather read(File file) {
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return mGson.fromJson(reader, Weather.class);
        } catch (IOException | RuntimeException e) {
            MJLogger.e(TAG, e);
            return null;
        }
    }

    private static File file(AreaInfo area) {
        File dir = new File(AppDelegate.getAppContext().getFilesDir(), "weather");
        // A failed mkdirs is only logged; the file is still returned, and reading or writing it
        // then fails on its own.
        if (!dir.exists() && !dir.mkdirs()) {
            MJLogger.e(TAG, "cannot create " + dir);
        }
        // The file name is the cache key, e.g. key 42 gives weather/42.json.
        return new File(dir, area.getCacheKey() + ".json");
    }

    private static void notifyChange(AreaInfo area) {
        Context context = AppDelegate.getAppContext();
        context.getContentResolver().notifyChange(
                WeatherDataProvider.getWeatherUri(context.getPackageName(), area), null);
    }
}
