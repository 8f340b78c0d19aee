/*
 * Keeps, in the app context's private preference file named by PreferenceNameEnum.CREDIT, the time
 * in milliseconds at which the credit task tips were last reset. All reads and writes go through
 * the inherited BasePreferences getLong and setLong, keyed by the enum constant below.
 */
package com.dradenix.credit.util;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

public class CreditSharedPref extends BasePreferences {

    public CreditSharedPref() {
        super(AppDelegate.getAppContext());
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.CREDIT.toString();
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    /**
     * The enum constant itself is the key handed to getLong and setLong.
     */
    private enum KeyConstant implements IPreferKey {
        LAST_REFRESH_TIP_STATUS_TIME
    }

    /**
     * When the task tips were last reset, so they are reset once a day.
     */
    public long getLastRefreshTipStatusTimeMills() {
        // Reads 0 while nothing has been stored yet.
        return getLong(KeyConstant.LAST_REFRESH_TIP_STATUS_TIME, 0L);
    }

    public void setLastRefreshTipStatusTimeMills(long time) {
        setLong(KeyConstant.LAST_REFRESH_TIP_STATUS_TIME, time);
    }
}
