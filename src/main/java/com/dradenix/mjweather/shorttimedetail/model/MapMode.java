package com.dradenix.mjweather.shorttimedetail.model;

/**
 * What the short-time map shows: rain radar, the users' weather feeds or snow.
 */
public enum MapMode {
    RADAR,
    FEED,
    SNOW
}
