package com.dradenix.http.snow;

import com.dradenix.http.snow.bean.SnowDetailResp;
import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;

/**
 * Asks for the snow around a place at a zoom level.
 */
public class SnowDetailRequest extends MJBaseHttpRequest<SnowDetailResp> {

    public SnowDetailRequest(double lat, double lon, int zoom) {
        super(RequestManagerCenter.getInstance().getServerUrl("snow/detail"));
        addKeyValue("lat", lat);
        addKeyValue("lon", lon);
        addKeyValue("zoom", zoom);
    }
}
