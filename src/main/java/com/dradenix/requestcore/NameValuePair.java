/*
 * Holds one name and value pair; the value is any object and is stored exactly as given.
 */
package com.dradenix.requestcore;

/**
 * One request parameter.
 */
public class NameValuePair {

    private final String mName;
    private final Object mValue;

    public NameValuePair(String name, Object value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public Object getValue() {
        return mValue;
    }
}
