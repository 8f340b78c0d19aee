package com.dradenix.http.credit;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;

/**
 * A request to the credit server on behalf of the signed-in user (its session token goes along).
 */
public abstract class CreditBaseRequest<M> extends MJBaseHttpRequest<M> {

    public CreditBaseRequest(String path) {
        super(RequestManagerCenter.getInstance().getServerUrl(path));
        addKeyValue("access_token", AccountProvider.getInstance().getAccessToken());
    }
}
