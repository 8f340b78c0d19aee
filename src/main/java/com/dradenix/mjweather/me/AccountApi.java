/*
 * Wraps each account request in one method that builds the request and hands the caller's callback
 * straight to execute. The IMojiCallBack form of getInfo runs the same profile request through the
 * MJBaseHttpCallback form and copies the reply into an AccountInfoResp before passing it on.
 */
package com.dradenix.mjweather.me;

import com.dradenix.account.data.AccountInfoResp;
import com.dradenix.http.ugc.account.GetSnsCodeRequest;
import com.dradenix.http.ugc.account.GetUserInfoRequest;
import com.dradenix.http.ugc.account.LoginBySnsCodeRequest;
import com.dradenix.http.ugc.bean.account.LoginResultEntity;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.requestcore.IMojiCallBack;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * The account server's calls: sign-in code, sign-in by code and the user's profile.
 */
public class AccountApi {

    public void getSnsCode(String mobile, MJBaseHttpCallback<MJBaseRespRc> callback) {
        new GetSnsCodeRequest(mobile).execute(callback);
    }

    public void loginBySnsCode(String mobile, String code, MJBaseHttpCallback<LoginResultEntity> callback) {
        new LoginBySnsCodeRequest(mobile, code).execute(callback);
    }

    public void getInfo(int loginType, String account, String accessToken, MJBaseHttpCallback<UserInfoEntity> callback) {
        new GetUserInfoRequest(loginType, account, accessToken).execute(callback);
    }

    /**
     * The same profile in the older AccountInfoResp shape.
     */
    public void getInfo(int loginType, String account, String accessToken, final IMojiCallBack<AccountInfoResp> callback) {
        // The anonymous MJBaseHttpCallback makes this call resolve to the overload above, so the
        // request itself is built in one place.
        getInfo(loginType, account, accessToken, new MJBaseHttpCallback<UserInfoEntity>() {
            @Override
            protected void onSuccess(UserInfoEntity entity) {
                AccountInfoResp resp = new AccountInfoResp();
                resp.rc = entity.rc;
                // Two fields change name between the shapes: sns_id becomes mojiid, and sns_type
                // becomes origin below; the others keep their names.
                resp.mojiid = entity.sns_id;
                resp.mobile = entity.mobile;
                resp.nick = entity.nick;
                resp.secret = entity.secret;
                resp.gender = entity.gender;
                resp.birthday = entity.birthday;
                resp.pregnancy = entity.pregnancy;
                resp.icon_url = entity.icon_url;
                resp.origin = entity.sns_type;
                callback.onSuccess(resp);
            }

            @Override
            protected void onFailed(MJException e) {
                // Failures are passed on with the same MJException, without a converted result.
                callback.onFailed(e);
            }
        });
    }
}
