package com.dradenix.http.ugc.account;

import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Asks the account server to send a sign-in code to a mobile number.
 */
public class GetSnsCodeRequest extends MJBaseHttpRequest<MJBaseRespRc> {

    public GetSnsCodeRequest(String mobile) {
        super(RequestManagerCenter.getInstance().getServerUrl("json/account/get_sns_code"));
        addKeyValue("mobile", mobile);
    }
}
