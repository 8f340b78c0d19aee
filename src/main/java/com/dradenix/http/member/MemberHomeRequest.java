package com.dradenix.http.member;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.member.entity.MemberHomeResult;

/**
 * The member home page of the signed-in user (or of a guest).
 */
public class MemberHomeRequest extends MemberBaseRequest<MemberHomeResult> {

    public MemberHomeRequest() {
        super("json/member_new/home");
        addKeyValue("access_token", AccountProvider.getInstance().getAccessToken());
    }
}
