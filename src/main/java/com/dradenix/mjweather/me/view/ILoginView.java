package com.dradenix.mjweather.me.view;

import com.dradenix.account.data.UserInfo;
import com.dradenix.http.ugc.bean.account.LoginResultEntity;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.mvpframe.IMJMvpView;

/**
 * A sign-in screen, told each step of LoginPresenter's flow: signed in, session saved, profile
 * fetched, profile saved.
 */
public interface ILoginView extends IMJMvpView {

    void onLoginSuccess(LoginResultEntity result, int loginType);

    void onLoginFailed();

    void onErrorShow(String message);

    void saveLoginInfoSuccess(LoginResultEntity result, int loginType);

    void getUserInfoSuccess(UserInfoEntity entity, int resultType);

    /**
     * @param userInfo null when the server gave no profile
     */
    void saveUserInfoSuccess(UserInfo userInfo);

    void showLoginSuccessTip();
}
