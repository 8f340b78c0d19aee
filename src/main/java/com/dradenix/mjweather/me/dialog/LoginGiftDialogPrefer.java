package com.dradenix.mjweather.me.dialog;

import android.content.Context;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * The login gift dialog of the me tab: whether it was taken up, when it may show next, and the
 * outcome of the sign-in it led to.
 */
public class LoginGiftDialogPrefer extends BasePreferences {
    private static LoginGiftDialogPrefer sInstance;

    private LoginGiftDialogPrefer() {
        super(AppDelegate.getAppContext());
    }

    public static synchronized LoginGiftDialogPrefer getInstance() {
        if (sInstance == null) {
            sInstance = new LoginGiftDialogPrefer();
        }
        return sInstance;
    }

    @Override
    public String getPreferenceName() {
        return "login_gift_dialog";
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    private enum KeyConstant implements IPreferKey {
        DIALOG_SHOWN, NEXT_SHOW_TIME, FIRST_LOGIN, GIFT_RESULT, MALL_REDIRECT
    }

    public boolean getLoginGiftDialogShow() {
        return getBoolean(KeyConstant.DIALOG_SHOWN, false);
    }

    public void saveLoginGiftDialogShow(boolean shown) {
        setBoolean(KeyConstant.DIALOG_SHOWN, shown);
    }

    public long getLGDialogShowTime() {
        return getLong(KeyConstant.NEXT_SHOW_TIME, 0L);
    }

    public void saveGiftDialogShowTime(long time) {
        setLong(KeyConstant.NEXT_SHOW_TIME, time);
    }

    /**
     * 1 when the sign-in from the dialog registered the account.
     */
    public int getFirstLogin() {
        return getInt(KeyConstant.FIRST_LOGIN, 0);
    }

    /**
     * 0 when the gift was granted, 1 when it could not be.
     */
    public int getGiftResult() {
        return getInt(KeyConstant.GIFT_RESULT, 0);
    }

    public String getMallRedirect() {
        return getString(KeyConstant.MALL_REDIRECT, "");
    }

    public void saveLoginGiftResult(int firstLogin, int giftResult, String mallRedirect) {
        setInt(KeyConstant.FIRST_LOGIN, firstLogin);
        setInt(KeyConstant.GIFT_RESULT, giftResult);
        setString(KeyConstant.MALL_REDIRECT, mallRedirect);
    }
}
