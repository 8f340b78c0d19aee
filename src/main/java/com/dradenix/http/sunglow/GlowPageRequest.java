package com.dradenix.http.sunglow;

import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;

/**
 * Asks the sunglow server for a city's sunglow map.
 */
public class GlowPageRequest extends MJBaseHttpRequest<GlowPageBean> {

    public GlowPageRequest(int cityId) {
        super(RequestManagerCenter.getInstance().getServerUrl("sunglow/page"));
        addKeyValue("city_id", cityId);
    }
}
