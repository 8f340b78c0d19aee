/*
 * Requests member tab data from "json/member_new/prefecture" with type fixed at 0 and parses the
 * response into MemberTabResult.
 */
package com.dradenix.http.member;

import com.dradenix.http.member.entity.MemberTabResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class MemberTabRequest extends MemberBaseRequest<MemberTabResult> {

    public MemberTabRequest() {
        super("json/member_new/prefecture");
        addKeyValue("type", 0);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
