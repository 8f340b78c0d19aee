package com.dradenix.http.ugc.account;

import com.dradenix.http.ugc.bean.account.LoginResultEntity;

/**
 * Signs in (and registers on first use) with a mobile number and the code sent to it.
 */
public class LoginBySnsCodeRequest extends AccountBaseRequest<LoginResultEntity> {

    public LoginBySnsCodeRequest(String mobile, String code) {
        super("json/account/login_by_code");
        addKeyValue("mobile", mobile);
        addKeyValue("code", code);
    }
}
