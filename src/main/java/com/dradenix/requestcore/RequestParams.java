/*
 * Collects what a request sends, for the method classes to read. Plain and common parameters sit
 * in lists in the order they were added, so a repeated name is kept twice. Upload parts sit in an
 * insertion-ordered map, where a repeated name replaces the earlier part. mEventId is a fresh
 * random UUID for each instance.
 */
package com.dradenix.requestcore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * What a request sends: its url, parameters, common parameters (sent under "common" in a JSON
 * body, as plain parameters otherwise), files to upload and a trace id.
 */
public class RequestParams {

    public final String mEventId = UUID.randomUUID().toString();

    private final String mUrl;
    private final List<NameValuePair> mParams = new ArrayList<>();
    private final List<NameValuePair> mCommonParams = new ArrayList<>();
    private final Map<String, Object> mUploadDataParts = new LinkedHashMap<>();

    public RequestParams(String url) {
        mUrl = url;
    }

    public String getRequestPath() {
        return mUrl;
    }

    public void add(String name, Object value) {
        mParams.add(new NameValuePair(name, value));
    }

    public void addCommon(String name, Object value) {
        mCommonParams.add(new NameValuePair(name, value));
    }

    public void addUploadData(String name, Object fileOrBytes) {
        mUploadDataParts.put(name, fileOrBytes);
    }

    /**
     * Parameters and common parameters together.
     */
    public List<NameValuePair> getParamMap() {
        // A new list on each call, plain parameters first, so a caller changing it leaves these
        // lists as they are.
        List<NameValuePair> all = new ArrayList<>(mParams);
        all.addAll(mCommonParams);
        return all;
    }

    public Map<String, Object> getUploadDataParts() {
        return mUploadDataParts;
    }

    public String jsonPostParam() throws JSONException {
        JSONObject body = new JSONObject();
        for (NameValuePair pair : mParams) {
            // JSONObject keeps only the last value for a repeated name, and a null value leaves
            // the name out, so this body can differ from what getParamMap() lists.
            body.put(pair.getName(), pair.getValue());
        }
        if (!mCommonParams.isEmpty()) {
            JSONObject common = new JSONObject();
            for (NameValuePair pair : mCommonParams) {
                common.put(pair.getName(), pair.getValue());
            }
            body.put("common", common);
        }
        return body.toString();
    }
}
