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
}
