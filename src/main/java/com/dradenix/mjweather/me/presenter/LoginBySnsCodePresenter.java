/*
 * Requests a sign-in code for a mobile number and signs in with number and code. It builds on
 * LoginPresenter's login callback chain, which reports each later step to the view.
 */
package com.dradenix.mjweather.me.presenter;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountUtils;
import com.dradenix.account.data.UserInfo;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.mjweather.me.view.ISnsCodeLoginView;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Sign-in by mobile number and the code the account server sends to it.
 */
public class LoginBySnsCodePresenter extends LoginPresenter<ISnsCodeLoginView> {
    /**
     * Login type 0, passed along the chain and used again when the profile is stored.
     */
    public static final int LOGIN_TYPE_SNS_CODE = 0;

    public LoginBySnsCodePresenter(ISnsCodeLoginView view) {
        super(view);
    }

    public void getSnsCode(String mobile) {
        mApi.getSnsCode(mobile, new MJSimpleCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc result) {
                // The answer may arrive after the view has detached, so it is only delivered while
                // a view is present.
                if (mView != null) {
                    mView.onSnsCodeSent();
                }
            }

            @Override
            protected void onFailed(int errCode, @NonNull String errDesc) {
                if (mView != null) {
                    mView.onErrorShow(errDesc);
                }
            }
        });
    }

    public void loginBySnsCode(String mobile, String code) {
        mView.showLoading();
        // The login callback tags every later step with LOGIN_TYPE_SNS_CODE.
        mApi.loginBySnsCode(mobile, code, getLoginCallback(true, LOGIN_TYPE_SNS_CODE));
    }

    @Override
    UserInfo warpUserInfo(UserInfoEntity userInfo) {
        // Turns the server profile into the form stored in the database.
        return AccountUtils.warpUserInfoForDB(userInfo);
    }
}
