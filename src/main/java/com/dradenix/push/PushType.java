package com.dradenix.push;

/**
 * The kinds of pushes the app opens pages for, with the tag their statistics carry.
 */
public enum PushType {
    WEATHER_SUBSCRIBE("weather_subscribe");

    private final String tag;

    PushType(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
