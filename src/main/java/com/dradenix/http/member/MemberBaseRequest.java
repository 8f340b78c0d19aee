package com.dradenix.http.member;

import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * A request to the member server; parameters go out as signed JSON (DefaultEncryptParamImpl).
 */
public abstract class MemberBaseRequest<M> extends MJBaseHttpRequest<M> {

    public MemberBaseRequest(String path) {
        super(RequestManagerCenter.getInstance().getServerUrl(path));
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
