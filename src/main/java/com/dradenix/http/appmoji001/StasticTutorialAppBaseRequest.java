package com.dradenix.http.appmoji001;

import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * A report about an app recommended by the tutorial: which app, from which channel, in which city.
 */
public abstract class StasticTutorialAppBaseRequest extends MJBaseHttpRequest<MJBaseRespRc> {

    public StasticTutorialAppBaseRequest(String path, String appId, String channelId, int cityId) {
        super(RequestManagerCenter.getInstance().getServerUrl(path));
        addKeyValue("app_id", appId);
        addKeyValue("channel_id", channelId);
        addKeyValue("city_id", cityId);
    }
}
