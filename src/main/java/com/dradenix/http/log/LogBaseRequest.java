package com.dradenix.http.log;

import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * A statistics report, posted as JSON to the log server.
 */
public abstract class LogBaseRequest extends MJBaseHttpRequest<MJBaseRespRc> {

    public LogBaseRequest(String path) {
        super(RequestManagerCenter.getInstance().getServerUrl(path));
    }
}
