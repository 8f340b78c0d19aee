package com.dradenix.dynamic;

/**
 * The parts of the app that are downloaded after install: the map's native library and the
 * weather icon animations.
 */
public enum DynamicLoadType {
    MAPBOX,
    WEATHER_LOTTIE_ICON
}
