/*
 * An abstract presenter for the login screens, built on AccountApi, that carries a login from the
 * server response to local storage. The callback from getLoginCallback keeps the login result and
 * reports success or failure to the view. isFirstLogin works only after that callback has stored a
 * result. saveLoginInfo stores the account in doInBackground, or reports a failed login when there
 * is none, and then tells the view. saveUserInfoToDB converts the profile through the subclass's
 * warpUserInfo and writes it and the login type in the background. Afterwards it notifies the
 * view, marks the register/login credit task done and records the analytics sign-in.
 */
package com.dradenix.mjweather.me.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.AccountUtils;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.credit.CreditTaskHelper;
import com.dradenix.credit.CreditTaskType;
import com.dradenix.http.ugc.bean.account.LoginResultEntity;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.mjweather.me.AccountApi;
import com.dradenix.mjweather.me.view.ILoginView;
import com.dradenix.mjweather.setting.LoginTypeKey;
import com.dradenix.mvpframe.SimpleHttpHttpCallback;
import com.dradenix.mvpframe.delegate.ILoadingCallback;
import com.dradenix.preferences.AccountPrefer;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.umeng.analytics.MobclickAgent;

public abstract class LoginPresenter<V extends ILoginView> extends BaseAccountPresenter<AccountApi, V> {
    /**
     * This is set only by a successful login callback; isFirstLogin throws until it is set.
     */
    private LoginResultEntity loginResult;
    protected UserInfoSQLiteManager mUserInfoSQLiteManager;
    /**
     * The intent extra read by isNeedReturn; when the extra is absent the result is false.
     */
    public static final String NEED_RETURN = "need_return";
    public static final String LOGIN_SUCCESS = "login_success";

    public LoginPresenter(V view) {
        super(view);
        // The user-info database manager is obtained once, with the presenter's context, and is
        // used by saveUserInfoToDB.
        mUserInfoSQLiteManager = UserInfoSQLiteManager.getInstance(getContext());
    }

    @Override
    protected AccountApi instanceApi() {
        return new AccountApi();
    }


    public String getHistoryLoginInfo() {
        return AccountPrefer.getInstance().getHistoryLoginName();
    }

    protected MJBaseHttpCallback<LoginResultEntity> getLoginCallback(final boolean isSnsLogin, final int loginType) {
        return new MJSimpleCallback<LoginResultEntity>() {
            @Override
            protected void onSuccess(LoginResultEntity result) {
                // 保存用户登录信息
                loginResult = result;
                // The loginType given to getLoginCallback is passed back to the view unchanged.
                mView.onLoginSuccess(result, loginType);
            }

            @Override
            protected void onFailed(int errCode, @NonNull String errDesc) {
                // On failure the view gets the error text first, then loading is hidden, then it
                // is told that login failed.
                mView.onErrorShow(errDesc);
                mView.hideLoading();
                mView.onLoginFailed();
            }
        };
    }

    public void getUserInfo(int loginType, final String account, final String accountId, final int resultType) {
        // Only success is overridden here; failures are left to SimpleHttpHttpCallback, which is
        // given this presenter.
        mApi.getInfo(loginType, account, accountId, new
                SimpleHttpHttpCallback<UserInfoEntity>(this) {
                    @Override
                    protected void checkResultSuccess(final UserInfoEntity entity) {
                        // The profile is delivered only once the loading dialog reports it has
                        // been dismissed, so the view reacts after the dialog is gone.
                        mView.hideLoading(new ILoadingCallback() {
                            @Override
                            public void onDialogDismiss() {
                                mView.getUserInfoSuccess(entity, resultType);
                            }
                        });
                    }
                });
    }


    public boolean isFirstLogin() {
        // Precondition: a login callback must have succeeded first; otherwise a RuntimeException
        // is thrown.
        if (loginResult == null) {
            throw new RuntimeException("before use this method," +
                    "please make sure you have  execute loginBySnsCode");
        }
        return AccountUtils.isFirstLogin(loginResult);
    }

    public boolean isNeedReturn(Intent intent) {
        return intent.getBooleanExtra(NEED_RETURN, false);
    }


    public void saveHistLoginInfo(String userName) {
        AccountPrefer.getInstance().setHistoryLoginName(userName);
        MJLogger.i("LoginPresenter", "保存历史登录信息成功 username is " + userName);
    }

    /**
     * 将账户信息保存到本地
     **/
    public void saveLoginInfo(final LoginResultEntity loginResultEntity, final int loginType) {
        new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // A null entity reports a failed login to AccountProvider instead of storing
                // anything.
                if (loginResultEntity != null) {
                    saveLoginInfoSupportMultipleProcess(loginResultEntity);
                } else {
                    onLoginFailed();
                }
                if (loginResultEntity != null && !TextUtils.isEmpty(loginResultEntity.sns_id)) {
                    validateSnsId(getContext(), loginResultEntity.sns_id);
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    //保存登录信息成功
                    mView.saveLoginInfoSuccess(loginResultEntity, loginType);
                    MJLogger.i("LoginPresenter", "save user info to local success");
                }
            }
        }.execute(ThreadType.NORMAL_THREAD);

    }

    public void onLoginFailed() {
        AccountProvider.getInstance().onLoginFailed();
    }

    private void validateSnsId(Context context, String sns_id) {
        if (TextUtils.isEmpty(sns_id)) {
            return;
        }
    }

    public void saveUserInfoToDB(UserInfoEntity userInfoEntity, final int loginType) {
        final UserInfo userInfo = warpUserInfo(userInfoEntity);
        // When warpUserInfo returns null, the view is told with null and nothing is written or
        // recorded.
        if (userInfo == null) {
            mView.saveUserInfoSuccess(null);
            return;
        }
        MJLogger.i("LoginPresenter", userInfo.toString());
        new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... strings) {
                mUserInfoSQLiteManager.saveUserInfo(userInfo);
                // The login type is written under both the LoginTypeKey and the LOGIN_TYPE
                // constant.
                new DefaultPrefer().setInt(new LoginTypeKey(), loginType);
                // 保存当前使用用户的登录方式
                new DefaultPrefer().setInt(DefaultPrefer.KeyConstant.LOGIN_TYPE, loginType);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    //保存用户信息到本地
                    mView.saveUserInfoSuccess(userInfo);
                    mView.showLoginSuccessTip();
                    // Credit-task errors are only logged, so the analytics sign-in below still
                    // runs.
                    try {
                        CreditTaskHelper.taskDone(getContext(), CreditTaskType.REGISTER_LOGIN, null, false);
                        CreditTaskHelper.handlePendingTask(getContext());
                    } catch (Exception e) {
                        MJLogger.e("LoginPresenter", e);
                    }
                    // Type 0 signs in without a provider name; every other type passes the name
                    // from getPlatformName.
                    if (loginType == 0) {
                        MobclickAgent.onProfileSignIn(userInfo.sns_id);
                    } else {
                        String pfName = getPlatformName(loginType);
                        MobclickAgent.onProfileSignIn(pfName, userInfo.sns_id);
                    }
                }
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

    /**
     * Maps login-type codes to provider names for analytics. For example, 6 gives "Weixin", while
     * 7 and any unlisted code fall through to "Moji".
     */
    private String getPlatformName(int loginType) {
        switch (loginType) {
            case 1:
                return "Sina";
            case 2:
                return "Tencent";
            case 3:
                return "Facebook";
            case 4:
                return "Twtter";
            case 5:
                return "Kakao";
            case 6:
                return "Weixin";
            case 8:
                return "Xiaomi";
            default:
                return "Moji";
        }
    }

    /**
     * 将用户数据组装到类中
     */
    abstract UserInfo warpUserInfo(UserInfoEntity userInfo);
}
