/*
 * Base for the widget providers: subclasses name their size and map each hotspot tap to one of the
 * protected actions. onUpdate redraws through MJWidgetManager, watches the weather and fetches it
 * when the current city has none stored. Actions open screens through MJRouter via route, and fall
 * back to launching the app when the route does not start or a needed value is missing.
 * updateWeather redraws every widget once a fetch ends, whether it succeeded or failed.
 */
package com.dradenix.appwidget.core;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.router.MJRouter;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.dradenix.webview.BrowserActivity;

import java.util.List;

/**
 * Base of the home-screen widget providers: the host's updates redraw the widget of
 * widgetSize(), and the taps HotSpotService passes on are handled by onHotspotAction with the
 * shared actions below.
 */
public abstract class MJAppWidgetProvider extends AppWidgetProvider {

    private static final String TAG = "MJAppWidgetProvider";

    protected abstract EWidgetSize widgetSize();

    protected abstract void onHotspotAction(Context context, EHotspotPosition position, Intent data);

    /**
     * Entry of HotSpotService for a tap on this provider's widget.
     */
    public void handleHotspot(Context context, EHotspotPosition position, Intent data) {
        onHotspotAction(context, position, data);
    }

    /**
     * Draws the stored weather, and again whenever it changes; when the current city has none
     * yet, its weather is fetched.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // The appWidgetIds are not passed on; the redraw is made by size.
        MJWidgetManager.getInstance().update(context, ELayer.ALL, widgetSize());
        MJWidgetManager.getInstance().observeWeather(context);
        AreaInfo area = MJAreaManager.getCurrentArea();
        // A fetch runs only when nothing is stored; otherwise the drawing from stored weather
        // stands.
        if (area != null && WeatherProvider.getInstance().getWeather(area) == null) {
            updateWeather(context, area);
        }
    }

    protected void oppenApp(Context context) {
        startLauncherActivity(context);
    }

    protected void startLauncherActivity(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage gives null when the package has no launcher activity, so
        // nothing is started.
        if (intent == null) {
            MJLogger.w(TAG, "no launcher activity");
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because a widget provider's context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }

    protected void dealAddAction(Context context) {
        route(context, MJRouter.getInstance().build("area/add"));
    }

    protected void dealShortAction(Context context) {
        route(context, MJRouter.getInstance().build("short/time"));
    }

    /**
     * Opens the daily detail of the current city: index 1 is today, 2 tomorrow, and so on.
     */
    protected void dealDailyAction(Context context, int index) {
        AreaInfo area = MJAreaManager.getCurrentArea();
        if (area == null) {
            oppenApp(context);
            return;
        }
        // The hotspot index starts at 1 and the forecast index at 0; with a forecast list the
        // offset from getTodayIndex is added, e.g. index 2 (tomorrow) with an offset of 1 gives
        // forecast_index 2. Without a list the 0-based value is sent as it is.
        int forecastIndex = index - 1;
        Weather weather = WeatherProvider.getInstance().getWeather(area);
        if (weather != null && weather.mDetail != null && weather.mDetail.mForecastDayList != null) {
            forecastIndex += WeatherProvider.getInstance().getTodayIndex(weather);
        }
        route(context, MJRouter.getInstance().build("weather/dailyDetailNew")
                .withInt("city_id", area.cityId)
                .withInt("forecast_index", forecastIndex));
    }

    protected void dealVoiceAction(Context context) {
        oppenApp(context);
    }

    protected void dealAlertAction(Context context) {
        route(context, MJRouter.getInstance().build("weather/alert"));
    }

    protected void updateWeatherAction(Context context) {
        AreaInfo area = MJAreaManager.getCurrentArea();
        if (area != null) {
            updateWeather(context, area);
        }
    }

    /**
     * Makes the next city of the list the current one, after the last the first again.
     */
    protected void changCityAction(Context context) {
        List<AreaInfo> areas = MJAreaManager.getAllAreas();
        // With no cities there is nothing to switch to, so the add-city screen opens instead.
        if (areas.isEmpty()) {
            dealAddAction(context);
            return;
        }
        // indexOf gives -1 when the current city is not in the list, and (-1 + 1) % size picks the
        // first; with 3 cities and the current one at 2, (2 + 1) % 3 = 0 wraps to the first.
        int index = areas.indexOf(MJAreaManager.getCurrentArea());
        AreaInfo next = areas.get((index + 1) % areas.size());
        MJAreaManager.setCurrentArea(next);
        // Redrawn at once so the widget names the new city; when that city has no stored weather,
        // the fetch below redraws again once it ends.
        MJWidgetManager.getInstance().updateAll(context);
        if (WeatherProvider.getInstance().getWeather(next) == null) {
            updateWeather(context, next);
        }
    }

    protected void dealCustomAction(Context context, EHotspotPosition position) {
        MJLogger.d(TAG, "custom action " + position);
        oppenApp(context);
    }

    protected void startSettingView(Context context) {
        route(context, MJRouter.getInstance().build("setting/main"));
    }

    protected void doSettingClick(EHotspotPosition position, Context context) {
        startSettingView(context);
    }

    /**
     * Opens the index's detail page, the "index_url" of the tap, in the app's browser.
     */
    protected void startIndexDetailPage(Context context, Intent data) {
        // A tap may come without data or without a url; the app is opened then.
        String url = data == null ? null : data.getStringExtra("index_url");
        if (TextUtils.isEmpty(url)) {
            oppenApp(context);
            return;
        }
        Intent intent = BrowserActivity.intent(context, url);
        // NEW_TASK for the same reason as in startLauncherActivity: the context is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void route(Context context, MJRouter.Postcard postcard) {
        // start returns false when the route cannot be opened, and the app is launched in its
        // place.
        if (!postcard.start(context)) {
            oppenApp(context);
        }
    }

    /**
     * Static, so the listener holds only the context and not the provider instance.
     */
    private static void updateWeather(final Context context, AreaInfo area) {
        new WeatherUpdater().updateWeather(area, new WeatherUpdateListener() {
            @Override
            public void onSuccess(List<Weather> weathers, Result result) {
                MJWidgetManager.getInstance().updateAll(context);
            }

            @Override
            public void onFailure(List<AreaInfo> areas, Result result) {
                // The failure case redraws too, so the widgets show whatever is stored after the
                // attempt.
                MJWidgetManager.getInstance().updateAll(context);
            }
        });
    }
}
