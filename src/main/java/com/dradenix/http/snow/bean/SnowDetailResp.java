package com.dradenix.http.snow.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * The snow around a place, for the short-time map's snow mode.
 */
public class SnowDetailResp extends MJBaseRespRc {
}
