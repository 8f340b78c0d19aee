/*
 * Builds a POST whose body is the params' JSON string, sent as UTF-8 application/json. request
 * builds the body first, then passes the same JSON string to buildEncryptedUrl, so the query value
 * comes from exactly the bytes being posted. Building the JSON may throw JSONException, which
 * request passes on to the caller.
 */
package com.dradenix.requestcore.method;

import com.dradenix.requestcore.RequestParams;
import com.dradenix.requestcore.encrypt.IEncryptParams;
import com.dradenix.requestcore.entity.EncryptInfo;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;

/**
 * POST
 *
 */
public class POST_JSON implements MJMethod {
    private final static MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    private boolean hasEncryptParams() {
        return encryptParams != null;
    }

    /**
     * Stays null when the no-argument constructor is used, so no query parameter is added.
     */
    private IEncryptParams encryptParams;

    public POST_JSON(IEncryptParams encryptParams) {
        this.encryptParams = encryptParams;
    }

    public POST_JSON() {
    }

    @Override
    public Request request(RequestParams params) throws JSONException {
        Request.Builder builder = new Request.Builder();
        String url = params.getRequestPath();
        String jsonPostParam = params.jsonPostParam();
        RequestBody bodyJson = RequestBody.create(jsonMediaType, jsonPostParam);

        builder.url(buildEncryptedUrl(url, jsonPostParam))
                .post(bodyJson)
                .addHeader(HEADER_KEY, params.mEventId);
        return builder.build();
    }

    // 有加密器时把加密结果作为查询参数追加到url
    private String buildEncryptedUrl(String url, String jsonPostParam) {
        if (this.hasEncryptParams()) {
            EncryptInfo encrypt = encryptParams.encrypt(jsonPostParam);
            HttpUrl httpUrl = HttpUrl.parse(url);
            // If OkHttp cannot parse the URL, the encrypted pair is dropped and the original URL
            // is returned unchanged.
            if (httpUrl != null) {
                HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder();
                httpUrlBuilder.addQueryParameter(encrypt.key, encrypt.value);
                return httpUrlBuilder.build().toString();
            }
        }
        return url;
    }
}
