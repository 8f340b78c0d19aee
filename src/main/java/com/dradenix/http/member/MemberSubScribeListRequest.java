/*
 * Requests the member subscription list, which comes back split into subscribed and unsubscribed
 * entries. sns_type is fixed at 0, the caller supplies the is_member flag, and the request is sent
 * as an encrypted JSON POST.
 */
package com.dradenix.http.member;

import com.dradenix.http.member.entity.SubscribeListResult;
import com.dradenix.http.msc.subscribe.MemberSubBaseRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class MemberSubScribeListRequest extends MemberSubBaseRequest<SubscribeListResult> {
    public MemberSubScribeListRequest(int isMember) {
        super("json/subswitch_v1/sust");
        addKeyValue("sns_type", 0);
        addKeyValue("is_member", isMember);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
