/*
 * Keeps one shown flag per credit task in the app context's private preference file named by
 * PreferenceNameEnum.CREDIT_TIPS, keyed "task_" plus the number, so task 7 sits under "task_7".
 */
package com.dradenix.credit.util;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;

/**
 * Which credit tasks have had their tip shown, one flag per task number.
 */
public class CreditTipsPref extends BasePreferences {

    public CreditTipsPref() {
        super(AppDelegate.getAppContext());
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.CREDIT_TIPS.toString();
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    /**
     * A task whose flag was never written reads as not shown.
     */
    public boolean getHasTipsShown(int taskNum) {
        return prefs().getBoolean("task_" + taskNum, false);
    }

    /**
     * SharedPreferences.apply updates the in-memory value at once and writes to disk in the
     * background.
     */
    public void setHasTipsShown(int taskNum, boolean shown) {
        prefs().edit().putBoolean("task_" + taskNum, shown).apply();
    }

    /**
     * Removes every key in this preference file at once.
     */
    public void clear() {
        prefs().edit().clear().apply();
    }
}
