package com.dradenix.weatherprovider.event;

/**
 * What the title bar shows about a city's weather update.
 */
public enum CITY_STATE {
    NORMAL,
    UPDATE,
    SUCCESS,
    RETRY,
    FAIL,
    NET_UNAVIABLE,
    NO_NET,
    TIME_OUT,
    SERVER_ERROR,
    SERVER_NO_DATA,
    LOCATION_FAIL,
    LOCATION_CLOSE,
    PERMISSION_FAIL,
    ACCURACY_LOW;

    /**
     * The last update failed, so a new chance (e.g. the network coming back) should retry it.
     */
    public boolean isFail() {
        return this != NORMAL && this != UPDATE && this != SUCCESS && this != RETRY && this != ACCURACY_LOW;
    }
}
