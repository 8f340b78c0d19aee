package com.dradenix.location;

/**
 * Which location service a caller asks for. Here every source is served by Android's
 * LocationManager; the MOJI sources also resolve the fix to a city before reporting success.
 */
public enum MJLocationSource {
    AMAP_LOCATION,
    MOJI_LOCATION,
    MOJI_V3_LOCATION
}
