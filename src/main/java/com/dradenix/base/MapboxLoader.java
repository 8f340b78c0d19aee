/*
 * Initializes the Mapbox SDK on the main thread: loadMapbox runs LoadingRunnable directly when
 * already on the main looper, otherwise it posts it there. The runnable can first install a
 * LibraryLoader that takes the "mapbox-gl" native library from a path supplied by
 * DynamicLoadManager. It then creates the Mapbox instance, turns telemetry off, and gives the SDK
 * an OkHttp client with gzip and data-usage interceptors, dispatcher limits and a disk cache. The
 * custom loader is installed only when loadMapbox is called with true, as MapboxLoaderListener
 * does; initMapbox passes false.
 */
package com.dradenix.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mapbox.mapboxsdk.LibraryLoader;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.module.http.HttpRequestUtil;
import com.mapbox.mapboxsdk.module.telemetry.TelemetryImpl;
import com.dradenix.dynamic.DynamicLoadManager;
import com.dradenix.dynamic.DynamicLoadType;
import com.dradenix.requestcore.datause.DataUsageInterceptor;
import com.dradenix.requestcore.mapbox.MJGzipInterceptor;
import com.dradenix.tool.log.MJLogger;

import java.io.File;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Init Mapbox SDK
 */

public class MapboxLoader {
    /**
     * On the posted path this returns before initialization has happened.
     */
    static void loadMapbox(Context context, boolean loadDynamicSo) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            new LoadingRunnable(context, loadDynamicSo).run();
        } else {
            new Handler(Looper.getMainLooper()).post(new LoadingRunnable(context, loadDynamicSo));
        }
    }

    /**
     * A null context is logged and ignored; otherwise it loads with the dynamic-library flag set
     * to false.
     */
    public static void initMapbox(Context context, boolean loadDynamicSo) {
        if (context == null) {
            MJLogger.i("MapBoxLoad", "initMapbox invalid params");
            return;
        }
        MJLogger.i("MapBoxLoad", "initMapbox start");
        loadMapbox(context, false);
    }

    private static void setTelemetryDisabled() {
        try {
            // A failure here is only logged, and client setup continues.
            TelemetryImpl.getInstance().setUserTelemetryRequestState(false);
        } catch (Exception e) {
            MJLogger.e("MapBoxLoad", e);
        }
    }

    private static void initMapboxClient(Context context) {
        try {
            MJLogger.i("MapBoxLoad", "initMapboxKey");
            Mapbox.getInstance(context.getApplicationContext(), "YOUR_MAPBOX_ACCESS_TOKEN");
            setTelemetryDisabled();
            // Mapbox makes its HTTP requests with this client; both interceptors run for each
            // network request, not for cache hits.
            HttpRequestUtil.setOkHttpClient(new OkHttpClient.Builder()
                    .addNetworkInterceptor(new MJGzipInterceptor())
                    .addNetworkInterceptor(new DataUsageInterceptor())
                    .dispatcher(createDispatcher())
                    .cache(new Cache(new File(context.getCacheDir(), "mapboxCache"), 62914560L))
                    .build());
        } catch (Throwable throwable) {
            // Catching Throwable means linkage and other errors are logged too, instead of
            // propagating.
            MJLogger.e("MapBoxLoad", throwable);
        }
    }

    private static Dispatcher createDispatcher() {
        Dispatcher dispatcher = new Dispatcher();
        // At most 30 requests run at once per host and 50 in total; OkHttp queues any beyond that.
        dispatcher.setMaxRequestsPerHost(30);
        dispatcher.setMaxRequests(50);
        return dispatcher;
    }

    private static class LoadingRunnable implements Runnable {
        private Context appContext;
        private boolean loadDynamicSo;
        LoadingRunnable(Context context, boolean isDynamic) {
            // Holds the application context, not the caller's context.
            appContext = context.getApplicationContext();
            loadDynamicSo = isDynamic;
        }
        @Override
        public void run() {
            if (appContext == null) {
                MJLogger.i("MapBoxLoad", "initMapbox loading so invalid params");
                return;
            }
            MJLogger.i("MapBoxLoad", "initMapbox loadDynamicSo:" + loadDynamicSo);
            if (loadDynamicSo) {
                LibraryLoader.setLibraryLoader(new com.mapbox.mapboxsdk.LibraryLoader() {
                    @Override
                    public void load(String libName) {
                        try {
                            String soFilePath = DynamicLoadManager.getLocalFilePath(appContext, DynamicLoadType.MAPBOX);
                            MJLogger.i("MapBoxLoad", "load so:" + libName + ", replace to:" + soFilePath);
                            // Names containing "mapbox-gl", in any case, load from the downloaded
                            // file's absolute path with System.load; every other name goes through
                            // System.loadLibrary.
                            if (!TextUtils.isEmpty(libName) && libName.toLowerCase().contains("mapbox-gl")) {
                                MJLogger.i("MapBoxLoad", "loading MapBox so:" + soFilePath);
                                System.load(soFilePath);
                            } else {
                                MJLogger.i("MapBoxLoad", "loading MapBox so:" + libName);
                                System.loadLibrary(libName);
                            }

                            // The client is initialized from inside the loader only when no access
                            // token has been set yet.
                            if (TextUtils.isEmpty(Mapbox.getAccessToken())) {
                                initMapboxClient(appContext);
                            }
                        } catch (Throwable throwable) {
                            MJLogger.e("MapBoxLoad", throwable);
                        }
                    }
                });
            }
            // Runs whether or not the custom loader was installed.
            initMapboxClient(appContext);
        }
    }
}
