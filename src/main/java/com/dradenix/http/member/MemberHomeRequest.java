package com.dradenix.http.member;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.member.entity.MemberHomeResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * The member home page of the signed-in user (or of a guest).
 */
public class MemberHomeRequest extends MemberBaseRequest<MemberHomeResult> {

    public MemberHomeRequest() {
        super("json/member_new/home");
        addKeyValue("access_token", AccountProvider.getInstance().getAccessToken());
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
