package com.dradenix.account.data;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.account.data.event.VipUserLoginEvent;
import com.dradenix.bus.Bus;
import com.dradenix.http.ugc.bean.account.LoginResultEntity;
import com.dradenix.mjweather.me.activity.LoginBySnsCodeActivity;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.router.MJRouter;
import com.dradenix.tool.AppDelegate;

/**
 * The account state of the app: who is signed in (kept in ProcessPrefer so every process reads
 * it), the membership the account server answered, and the ways into the sign-in screens.
 */
public class AccountProvider {
    private static final AccountProvider INSTANCE = new AccountProvider();

    private AccountProvider() {
    }

    public static AccountProvider getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return new ProcessPrefer().isLogin();
    }

    public boolean getIsVip() {
        return new ProcessPrefer().getIsVip();
    }

    public boolean getIsFreeAd() {
        return new ProcessPrefer().getIsFreeAd();
    }

    public String getSnsId() {
        return new ProcessPrefer().getUserId();
    }

    public String getAccessToken() {
        return new ProcessPrefer().getAccessToken();
    }

    /**
     * The stored profile of the signed-in user, or null when nobody is signed in.
     */
    public UserInfo getCurrentUserInfo() {
        if (!isLogin()) {
            return null;
        }
        return UserInfoSQLiteManager.getInstance(AppDelegate.getAppContext()).getUserInfoBySnsId(getSnsId());
    }

    /**
     * Keeps the session of a sign-in and the membership it came with.
     */
    public void saveLoginInfo(LoginResultEntity result) {
        ProcessPrefer prefer = new ProcessPrefer();
        prefer.setUserId(result.sns_id);
        prefer.setAccessToken(result.access_token);
        prefer.setIsLogin(true);
        updateMemberState(result.is_vip == 1, result.is_free_ad == 1);
    }

    /**
     * Stores the membership and tells the screens that show it when it changed.
     */
    public void updateMemberState(boolean vip, boolean freeAd) {
        ProcessPrefer prefer = new ProcessPrefer();
        boolean vipChanged = prefer.getIsVip() != vip;
        boolean freeAdChanged = prefer.getIsFreeAd() != freeAd;
        prefer.setIsVip(vip);
        prefer.setIsFreeAd(freeAd);
        if (vipChanged) {
            Bus.getInstance().post(new VipUserLoginEvent(vip));
        }
        if (freeAdChanged) {
            Bus.getInstance().post(new FreeAdUserLoginEvent());
        }
    }

    /**
     * A sign-in that did not finish leaves no session behind.
     */
    public void onLoginFailed() {
        ProcessPrefer prefer = new ProcessPrefer();
        prefer.setIsLogin(false);
        prefer.setAccessToken("");
        prefer.setUserId("");
        updateMemberState(false, false);
    }

    public void openDynamicLoginActivity(Context context) {
        MJRouter.getInstance().build("login/snsCode").start(context);
    }

    public void openDynamicLoginActForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), LoginBySnsCodeActivity.class), requestCode);
    }

    public void openUserCenterActivity(Context context, long uid) {
        MJRouter.getInstance().build("user/userCenter").withString("uid", String.valueOf(uid)).start(context);
    }
}
