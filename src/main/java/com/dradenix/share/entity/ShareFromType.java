package com.dradenix.share.entity;

/**
 * The page a share comes from.
 */
public enum ShareFromType {
    TyphoonDetail,
    WeatherMainAct
}
