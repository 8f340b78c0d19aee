package com.dradenix.mjweather.me.presenter;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.ugc.bean.account.LoginResultEntity;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.IMJMvpView;

/**
 * Base of the account screens' presenters.
 */
public abstract class BaseAccountPresenter<M, V extends IMJMvpView> extends BasePresenter<M, V> {

    public BaseAccountPresenter(V view) {
        super(view);
    }

    /**
     * Keeps the session where every process of the app reads it (ProcessPrefer).
     */
    protected void saveLoginInfoSupportMultipleProcess(LoginResultEntity result) {
        AccountProvider.getInstance().saveLoginInfo(result);
    }

    /**
     * A mainland mobile number: 11 digits starting with 1, spaces ignored.
     */
    public static boolean isMobile(String text) {
        return text != null && text.replace(" ", "").matches("1\\d{10}");
    }
}
