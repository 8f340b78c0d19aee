package com.dradenix.statistics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the property object that goes with an event.
 */
public class EventParams {

    /**
     * {"property1": values[0], "property2": values[1], ...}
     */
    public static JSONObject getProperty(Object... values) {
        JSONObject property = new JSONObject();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                try {
                    property.put("property" + (i + 1), values[i]);
                } catch (JSONException ignored) {
                    // a key and plain value always fit
                }
            }
        }
        return property;
    }

    private final java.util.Map<EVENT_RECEIVER, String> mReceivers = new java.util.EnumMap<>(EVENT_RECEIVER.class);
    private String mNewAdParams;

    /**
     * Sends the event to a receiver too, with this value.
     */
    public EventParams setParams(EVENT_RECEIVER receiver, String value) {
        mReceivers.put(receiver, value);
        return this;
    }

    /**
     * The ad statistics parameters of an ad event.
     */
    public EventParams setNewAdParams(String params) {
        mNewAdParams = params;
        return this;
    }

    public String getParams(EVENT_RECEIVER receiver) {
        return mReceivers.get(receiver);
    }

    public String getNewAdParams() {
        return mNewAdParams;
    }

    /**
     * The receivers' values and the ad parameters as an event property.
     */
    public JSONObject toProperty() {
        JSONObject property = new JSONObject();
        try {
            for (java.util.Map.Entry<EVENT_RECEIVER, String> entry : mReceivers.entrySet()) {
                property.put(entry.getKey().name(), entry.getValue());
            }
            if (mNewAdParams != null) {
                property.put("ad_params", mNewAdParams);
            }
        } catch (JSONException ignored) {
            // plain keys and values always fit
        }
        return property;
    }
}
