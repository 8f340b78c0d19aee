package com.dradenix.http.rdimg;

import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;

/**
 * Asks the radar server for the newest radar frames' tiles.
 */
public class TileJsonRequest extends MJBaseHttpRequest<TileJsonResp> {

    public TileJsonRequest() {
        super(RequestManagerCenter.getInstance().getServerUrl("rdimg/radar/tilejson"));
    }
}
