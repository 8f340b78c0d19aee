/*
 * The contract each request method class implements to turn RequestParams into an OkHttp Request;
 * HEADER_KEY names their trace header.
 */
package com.dradenix.requestcore.method;

import com.dradenix.requestcore.RequestParams;

import okhttp3.Request;

/**
 * 请求方法，请求时组装数据，okhttp的方能提供Builder
 *
 */

public interface MJMethod {
    public static final String HEADER_KEY = "RTraceID";

    /**
     * 转换参数
     */
    Request request(RequestParams params) throws Exception;
}
