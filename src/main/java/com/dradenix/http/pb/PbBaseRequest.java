package com.dradenix.http.pb;

import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;

/**
 * A request to the weather server: posts its parameters as JSON to the api path and hands the
 * answer over as text, for the caller to read.
 */
public abstract class PbBaseRequest extends MJBaseHttpRequest<String> {

    public PbBaseRequest(String api) {
        super(RequestManagerCenter.getInstance().getServerUrl(api));
    }
}
