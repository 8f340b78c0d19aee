package com.dradenix.http.member;

import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;

/**
 * A request to the member server; parameters go in the query unless the request says otherwise.
 */
public abstract class MemberBaseRequest<M> extends MJBaseHttpRequest<M> {

    public MemberBaseRequest(String path) {
        super(RequestManagerCenter.getInstance().getServerUrl(path));
    }

    @Override
    protected MJMethod method() {
        return new GET();
    }
}
