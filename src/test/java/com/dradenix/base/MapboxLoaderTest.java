/*
 * Runs MapboxLoader.initMapbox against the Robolectric application and checks the global state it
 * leaves. The expected state is a non-empty Mapbox access token, user telemetry turned off, and an
 * OkHttp client whose first network interceptor is MJGzipInterceptor, with at most 30 requests per
 * host and a cache directory ending in mapboxCache.
 */
package com.dradenix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.dradenix.requestcore.mapbox.MJGzipInterceptor;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.module.http.HttpRequestUtil;
import com.mapbox.mapboxsdk.module.telemetry.TelemetryImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class MapboxLoaderTest {

    @Test
    public void initMapboxReadiesTheMapForTheApp() {
        // Mapbox, TelemetryImpl and HttpRequestUtil are read through static accessors, so the
        // assertions below see what this one call installed.
        MapboxLoader.initMapbox(RuntimeEnvironment.getApplication(), false);

        assertFalse(TextUtils.isEmpty(Mapbox.getAccessToken()));
        assertFalse(TelemetryImpl.getInstance().getUserTelemetryRequestState());
        OkHttpClient client = HttpRequestUtil.getOkHttpClient();
        assertTrue(client.networkInterceptors().get(0) instanceof MJGzipInterceptor);
        assertEquals(30, client.dispatcher().getMaxRequestsPerHost());
        assertTrue(client.cache().directory().getPath().endsWith("mapboxCache"));
    }
}
