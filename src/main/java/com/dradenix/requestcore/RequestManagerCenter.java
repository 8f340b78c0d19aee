package com.dradenix.requestcore;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dradenix.requestcore.datause.DataUsageInterceptor;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The request core's shared state: the HTTP client and the base address of the app's servers.
 * The base address is the preference "base_url" in the file "mj_server"; the system property
 * mj.server (e.g. -Dmj.server=http://localhost:8080/) sets it. Without either it is
 * http://localhost:8080/.
 */
public class RequestManagerCenter {

    public static final String SERVER_PROPERTY = "mj.server";
    public static final String SERVER_PREFERENCE_FILE = "mj_server";
    public static final String SERVER_PREFERENCE_KEY = "base_url";
    private static final String DEFAULT_SERVER = "http://localhost:8080/";

    private static final RequestManagerCenter INSTANCE = new RequestManagerCenter();

    private OkHttpClient mClient;

    public static RequestManagerCenter getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return MJLogger.isDevelopMode();
    }

    public synchronized OkHttpClient getClient() {
        if (mClient == null) {
            mClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .addNetworkInterceptor(new DataUsageInterceptor())
                    .build();
        }
        return mClient;
    }

    public String getServerBaseUrl() {
        SharedPreferences prefer = AppDelegate.getAppContext()
                .getSharedPreferences(SERVER_PREFERENCE_FILE, Context.MODE_PRIVATE);
        String url = System.getProperty(SERVER_PROPERTY);
        if (!TextUtils.isEmpty(url)) {
            prefer.edit().putString(SERVER_PREFERENCE_KEY, url).apply();
        } else {
            url = prefer.getString(SERVER_PREFERENCE_KEY, DEFAULT_SERVER);
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * The url of a server path, e.g. "json/member_new/prefecture".
     */
    public String getServerUrl(String path) {
        return getServerBaseUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }

    /**
     * A server-relative address made whole; a whole url, null or "" stays as it is.
     */
    public String toServerUrl(String path) {
        return path == null || path.isEmpty() || path.contains("://") ? path : getServerUrl(path);
    }
}
