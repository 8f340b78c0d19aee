/*
 * Lazily created singleton, bound to the application context, over a private preference file named
 * by ACCOUNT_INFO. It holds the account name of the last sign-in. getInstance is synchronized, so
 * concurrent first calls still create a single instance.
 */
package com.dradenix.preferences;

import android.content.Context;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * What the sign-in screens remember between uses.
 */
public class AccountPrefer extends BasePreferences {
    private static AccountPrefer sInstance;

    private AccountPrefer() {
        super(AppDelegate.getAppContext());
    }

    public static synchronized AccountPrefer getInstance() {
        if (sInstance == null) {
            sInstance = new AccountPrefer();
        }
        return sInstance;
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.ACCOUNT_INFO.toString();
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    private enum KeyConstant implements IPreferKey {
        HISTORY_LOGIN_NAME
    }

    /**
     * The account name of the last sign-in, to fill in next time.
     */
    public String getHistoryLoginName() {
        // Returns "" rather than null when nothing was stored.
        return getString(KeyConstant.HISTORY_LOGIN_NAME, "");
    }

    public void setHistoryLoginName(String name) {
        // Each sign-in overwrites the name; only the last one is kept.
        setString(KeyConstant.HISTORY_LOGIN_NAME, name);
    }
}
