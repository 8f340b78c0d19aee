package com.dradenix.mjweather.shorttimedetail.model;

/**
 * What the short-time map shows: rain radar or snow.
 */
public enum MapMode {
    RADAR,
    SNOW
}
