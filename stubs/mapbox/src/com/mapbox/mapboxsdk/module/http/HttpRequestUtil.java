// Stand-in for the Mapbox Android map SDK (com.mapbox.mapboxsdk): its native renderer cannot load
// under Robolectric. No vendor source recalled or copied; written from the project's callers.
package com.mapbox.mapboxsdk.module.http;

import okhttp3.OkHttpClient;

/** Keeps the OkHttp client the app gives the map for its requests. */
public class HttpRequestUtil {
    private static OkHttpClient client;

    public static void setOkHttpClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static OkHttpClient getOkHttpClient() {
        return client;
    }
}
