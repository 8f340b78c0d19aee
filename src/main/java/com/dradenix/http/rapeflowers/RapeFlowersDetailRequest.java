package com.dradenix.http.rapeflowers;

import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;

/**
 * Asks the flowers server for a spot's detail; is_vip 1 for members.
 */
public class RapeFlowersDetailRequest extends MJBaseHttpRequest<RapeFlowersDetailResp> {

    public RapeFlowersDetailRequest(long spotId, int isVip) {
        super(RequestManagerCenter.getInstance().getServerUrl("rapeflowers/detail"));
        addKeyValue("spot_id", spotId);
        addKeyValue("is_vip", isVip);
    }
}
