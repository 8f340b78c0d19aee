package com.dradenix.http.ugc.account;

import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;

/**
 * A request to the account server: its parameters go out as JSON to the path.
 */
public abstract class AccountBaseRequest<M> extends MJBaseHttpRequest<M> {

    public AccountBaseRequest(String path) {
        super(RequestManagerCenter.getInstance().getServerUrl(path));
    }
}
