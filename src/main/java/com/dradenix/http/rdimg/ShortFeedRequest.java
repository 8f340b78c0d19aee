package com.dradenix.http.rdimg;

import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;

/**
 * Asks for the users' weather reports around a place at a zoom level.
 */
public class ShortFeedRequest extends MJBaseHttpRequest<ShortFeedResp> {

    public ShortFeedRequest(double lat, double lon, double zoom) {
        super(RequestManagerCenter.getInstance().getServerUrl("rdimg/feed"));
        addKeyValue("lat", lat);
        addKeyValue("lon", lon);
        addKeyValue("zoom", zoom);
    }
}
