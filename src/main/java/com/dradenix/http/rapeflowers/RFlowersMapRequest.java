/*
 * Requests the rape-flower spots from the rapeflowers/map path of the app's server with no
 * parameters, reading the answer into RFlowersMapInfo.
 */
package com.dradenix.http.rapeflowers;

import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;

import moji.com.mjweatherservicebase.card.RFlowersMapInfo;

/**
 * Asks the flowers server for the rape-flower spots.
 */
public class RFlowersMapRequest extends MJBaseHttpRequest<RFlowersMapInfo> {

    public RFlowersMapRequest() {
        super(RequestManagerCenter.getInstance().getServerUrl("rapeflowers/map"));
    }
}
