package com.dradenix.http.weather.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * The AQI stations of a map area, as the weather server answers them.
 */
public class AqiPointMapEntity extends MJBaseRespRc {
}
