/*
 * Builds a GET request to the server's location/regeo address that carries the query's latitude,
 * longitude and radius. The server's answer parses into Resp, whose regeocode field holds the
 * address.
 */
package com.dradenix.location.geo;

import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;

/**
 * Asks the geocoding server for the place at a point.
 */
public class MJReGeoCodeRequest extends MJBaseHttpRequest<MJReGeoCodeRequest.Resp> {

    public MJReGeoCodeRequest(MJReGeoCodeQuery query) {
        // The url comes from RequestManagerCenter, so the host follows that center's server
        // setting.
        super(RequestManagerCenter.getInstance().getServerUrl("location/regeo"));
        addKeyValue("lat", query.getPoint().getLat());
        addKeyValue("lon", query.getPoint().getLng());
        addKeyValue("radius", query.getRadius());
    }

    @Override
    protected MJMethod method() {
        return new GET();
    }

    public static class Resp extends MJBaseRespRc {
        public MJReGeoCodeAddress regeocode;
    }
}
