package com.dradenix.http.log;

import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * An ad material statistics report, posted as JSON to the ad server.
 */
public abstract class MojiAdMatStatBaseRequest extends MJBaseHttpRequest<MJBaseRespRc> {

    public MojiAdMatStatBaseRequest(String path) {
        super(RequestManagerCenter.getInstance().getServerUrl(path));
    }
}
