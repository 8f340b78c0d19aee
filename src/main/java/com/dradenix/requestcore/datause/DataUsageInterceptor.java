package com.dradenix.requestcore.datause;

import com.dradenix.tool.log.MJLogger;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Counts the bytes the app sends and receives (as the bodies declare them) and logs the totals.
 */
public class DataUsageInterceptor implements Interceptor {

    private static final AtomicLong sTotalBytes = new AtomicLong();

    @Override
    public Response intercept(Chain chain) throws IOException {
        long sent = chain.request().body() == null ? 0 : Math.max(0, chain.request().body().contentLength());
        Response response = chain.proceed(chain.request());
        long received = response.body() == null ? 0 : Math.max(0, response.body().contentLength());
        long total = sTotalBytes.addAndGet(sent + received);
        MJLogger.d("DataUsage", chain.request().url().encodedPath() + " " + (sent + received) + " B, total " + total + " B");
        return response;
    }

    /**
     * Starts the count again from zero.
     */
    public static void resetTotal() {
        sTotalBytes.set(0);
    }
}
