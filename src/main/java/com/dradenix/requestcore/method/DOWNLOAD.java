/*
 * Builds a download request from the request path and the RTraceID header. It sets no method or
 * body, so OkHttp sends it as a GET.
 */
package com.dradenix.requestcore.method;

import com.dradenix.requestcore.RequestParams;

import okhttp3.Request;

/**
 * 下载文件
 *
 */

public class DOWNLOAD implements MJMethod {
    @Override
    public Request request(RequestParams params) {
        Request.Builder builder = new Request.Builder();
        builder.url(params.getRequestPath()).addHeader(HEADER_KEY, params.mEventId);//url和头
        return builder.build();
    }
}
