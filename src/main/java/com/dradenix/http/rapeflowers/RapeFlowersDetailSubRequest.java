package com.dradenix.http.rapeflowers;

import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Asks the flowers server whether the signed-in user subscribed to a spot: code 0 when so.
 */
public class RapeFlowersDetailSubRequest extends MJBaseHttpRequest<MJBaseRespRc> {

    public RapeFlowersDetailSubRequest(long spotId) {
        super(RequestManagerCenter.getInstance().getServerUrl("rapeflowers/sub"));
        addKeyValue("spot_id", spotId);
    }
}
