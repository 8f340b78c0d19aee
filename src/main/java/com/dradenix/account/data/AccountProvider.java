package com.dradenix.account.data;

import com.dradenix.preferences.ProcessPrefer;

/**
 * The signed-in account as the app's screens see it: whether one is signed in and is a member.
 */
public class AccountProvider {

    private static final AccountProvider INSTANCE = new AccountProvider();

    public static AccountProvider getInstance() {
        return INSTANCE;
    }

    public boolean getIsVip() {
        return new ProcessPrefer().getIsVip();
    }

    public boolean isLogin() {
        return new ProcessPrefer().isLogin();
    }
}
