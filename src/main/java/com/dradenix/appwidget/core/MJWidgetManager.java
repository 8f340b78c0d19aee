/*
 * Redraws home-screen widgets through one shared instance. update and updateAll queue work on a
 * single worker thread. There, draw looks up the placed widget ids for the size's provider, builds
 * the matching views, fills them and posts them back to the main thread for the widget host.
 * observeWeather hooks a content observer on the weather provider so that a change to stored
 * weather runs updateAll. Because the executor has one thread, queued draws run one at a time in
 * call order.
 */
package com.dradenix.appwidget.core;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.dradenix.appwidget.original.View7910RemoteViews4X1;
import com.dradenix.appwidget.original.View7910RemoteViews4X2;
import com.dradenix.appwidget.original.View7910RemoteViews5X1;
import com.dradenix.appwidget.original.ViewRemoteViews;
import com.dradenix.appwidget.original.WhiteViewRemoteViews5X2;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.provider.WeatherDataProvider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Draws the home-screen widgets. The views are filled on a worker thread, because the background
 * picture is loaded synchronously, and handed to the widget host on the main thread.
 */
public class MJWidgetManager {

    private static final String TAG = "MJWidgetManager";
    private static final MJWidgetManager INSTANCE = new MJWidgetManager();

    /**
     * One thread, so draws never overlap and run in the order update was called.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Main-looper handler: both widget host updates and weather change callbacks run here.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Application context the weather observer was last registered for, read and written under
     * observeWeather's lock.
     */
    private Context mObserved;

    public static MJWidgetManager getInstance() {
        return INSTANCE;
    }

    /**
     * Redraws the widgets of that size placed on the home screen; none placed, nothing is done.
     */
    public void update(Context context, final ELayer layer, final EWidgetSize size) {
        // Uses the application context where there is one, so the queued work keeps no
        // shorter-lived context.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                draw(app, layer, size);
            }
        });
    }

    /**
     * From now on every change of the stored weather redraws all widgets.
     */
    public synchronized void observeWeather(Context context) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A repeat call with the same application context returns here, so the observer is
        // registered only once per context.
        if (mObserved == app) {
            return;
        }
        mObserved = app;
        // Passing true also reports changes to URIs below the all-weather URI.
        app.getContentResolver().registerContentObserver(WeatherDataProvider.getAllWeatherUri(app.getPackageName()), true,
                new ContentObserver(mMainHandler) {
                    @Override
                    public void onChange(boolean selfChange) {
                        updateAll(app);
                    }
                });
    }

    public void updateAll(Context context) {
        for (EWidgetSize size : EWidgetSize.values()) {
            // Queues one full redraw per EWidgetSize, in enum order; a size with no placed widget
            // ends early in draw.
            update(context, ELayer.ALL, size);
        }
    }

    private void draw(Context context, ELayer layer, EWidgetSize size) {
        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        final int[] ids = manager.getAppWidgetIds(new ComponentName(context, size.mProvider));
        if (ids == null || ids.length == 0) {
            return;
        }
        final ViewRemoteViews views = create(context, size);
        try {
            // The views are filled only for ELayer.ALL.
            if (layer == ELayer.ALL) {
                views.draw(context);
            }
        } catch (RuntimeException e) {
            // A failure while filling is logged, and the views are still posted to the host.
            MJLogger.e(TAG, e);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                manager.updateAppWidget(ids, views);
            }
        });
    }

    private static ViewRemoteViews create(Context context, EWidgetSize size) {
        switch (size) {
            case ST_4x1:
                return new View7910RemoteViews4X1(context);
            case ST_5x1:
                return new View7910RemoteViews5X1(context);
            case ST_4x2:
                return new View7910RemoteViews4X2(context);
            default:
                // Any size other than the 4x1, 5x1 and 4x2 sizes gets the white 5x2 style.
                return new WhiteViewRemoteViews5X2(context);
        }
    }
}
