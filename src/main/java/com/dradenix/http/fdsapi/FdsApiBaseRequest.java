package com.dradenix.http.fdsapi;

import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;

/**
 * A request to the feeds server, posted as JSON.
 */
public abstract class FdsApiBaseRequest<M> extends MJBaseHttpRequest<M> {

    public FdsApiBaseRequest(String path) {
        super(RequestManagerCenter.getInstance().getServerUrl(path));
    }
}
