/*
 * Requests the profile behind a sign-in from the account server's user_info path, sending
 * login_type, account and access_token as given, and reads the answer into UserInfoEntity.
 */
package com.dradenix.http.ugc.account;

import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;

/**
 * The profile of the user a session token belongs to.
 */
public class GetUserInfoRequest extends MJBaseHttpRequest<UserInfoEntity> {

    public GetUserInfoRequest(int loginType, String account, String accessToken) {
        super(RequestManagerCenter.getInstance().getServerUrl("json/account/user_info"));
        addKeyValue("login_type", loginType);
        addKeyValue("account", account);
        // The token comes from the caller, not from AccountProvider.
        addKeyValue("access_token", accessToken);
    }
}
