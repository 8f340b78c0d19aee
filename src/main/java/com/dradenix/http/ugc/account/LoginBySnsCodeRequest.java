package com.dradenix.http.ugc.account;

import com.dradenix.http.ugc.bean.account.LoginResultEntity;
import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;

/**
 * Signs in (and registers on first use) with a mobile number and the code sent to it.
 */
public class LoginBySnsCodeRequest extends MJBaseHttpRequest<LoginResultEntity> {

    public LoginBySnsCodeRequest(String mobile, String code) {
        super(RequestManagerCenter.getInstance().getServerUrl("json/account/login_by_code"));
        addKeyValue("mobile", mobile);
        addKeyValue("code", code);
    }
}
