package com.dradenix.location.util;

import com.dradenix.location.entity.MJLocation;

/**
 * Checks on coordinates and fixes.
 */
public class LocationUtil {

    private static final double SAME_EPSILON = 1e-6;

    /**
     * Inside the valid ranges and not the 0,0 that stands for "no position".
     */
    public static boolean isLatLanValid(double latitude, double longitude) {
        return latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180
                && !(latitude == 0 && longitude == 0);
    }

    public static boolean checkDoubleSame(double a, double b) {
        return Math.abs(a - b) < SAME_EPSILON;
    }

    /**
     * A fix without error and with a valid position.
     */
    public static boolean isAmapSuccess(MJLocation location) {
        return location != null && location.getErrorCode() == MJLocation.ERROR_NONE
                && isLatLanValid(location.getLatitude(), location.getLongitude());
    }
}
