/*
 * Replaces a gzip-encoded response body with one that inflates as it is read, and leaves every
 * other response as it came.
 */
package com.dradenix.requestcore.mapbox;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.GzipSource;
import okio.Okio;

/**
 * Unzips a gzip-encoded answer (map tiles and styles are often stored gzipped) so the map
 * reads plain bytes.
 */
public class MJGzipInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.body() == null || !"gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
            return response;
        }
        // The length becomes -1, and Content-Length is dropped along with Content-Encoding,
        // because the inflated size is unknown until the body is read.
        ResponseBody body = ResponseBody.create(response.body().contentType(), -1,
                Okio.buffer(new GzipSource(response.body().source())));
        return response.newBuilder()
                .removeHeader("Content-Encoding")
                .removeHeader("Content-Length")
                .body(body)
                .build();
    }
}
