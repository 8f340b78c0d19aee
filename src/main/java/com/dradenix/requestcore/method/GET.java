/*
 * Builds a GET request. buildUrlWithParams turns each non-null parameter into an encoded query
 * parameter on the request path, and request then sets that URL and the RTraceID header.
 */
package com.dradenix.requestcore.method;

import com.dradenix.requestcore.NameValuePair;
import com.dradenix.requestcore.RequestParams;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * get实现
 *
 */

public class GET implements MJMethod {

    private String buildUrlWithParams(RequestParams params) {
        HttpUrl httpUrl = HttpUrl.parse(params.getRequestPath());
        // HttpUrl.parse returns null for a path it cannot read, such as one with no http or https
        // scheme; the raw path is then returned and every parameter is dropped.
        if (httpUrl == null) {
            return params.getRequestPath();
        } else {
            final HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder();
            for (NameValuePair pair : params.getParamMap()) {
                Object value = pair.getValue();
                // Null values are skipped instead of being sent as text; other values use
                // toString, so a value of 5 becomes name=5.
                if (null != value) {
                    httpUrlBuilder.addQueryParameter(pair.getName(), value.toString());
                }
            }
            return httpUrlBuilder.build().toString();
        }
    }

    @Override
    public Request request(RequestParams params) {
        Request.Builder builder = new Request.Builder();
        builder.url(buildUrlWithParams(params)).get().addHeader(HEADER_KEY, params.mEventId);
        return builder.build();
    }
}
