package com.dradenix.dynamic;

/**
 * The resources the app loads after install instead of shipping them: each has its own local
 * folder.
 */
public enum DynamicLoadType {
    WEATHER_LOTTIE_ICON("weather_lottie_icon"),
    MAPBOX("mapbox");

    private final String mFolder;

    DynamicLoadType(String folder) {
        mFolder = folder;
    }

    public String getFolder() {
        return mFolder;
    }
}
