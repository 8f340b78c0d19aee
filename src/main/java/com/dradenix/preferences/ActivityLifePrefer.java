/*
 * Lifecycle counters kept in a private preference file named "activity_life", through a lazily
 * created singleton. Start and stop counts are written by separate setters, and the app counts as
 * in the background whenever starts do not exceed stops. Each counted start therefore needs
 * exactly one counted stop for getIsAppBackground to stay right.
 */
package com.dradenix.preferences;

import android.content.Context;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * Activity start/stop counts and foreground state of the app, kept by the Application's
 * lifecycle callbacks and read by MJActivity.
 */
public class ActivityLifePrefer extends BasePreferences {

    private static ActivityLifePrefer sInstance;

    private ActivityLifePrefer() {
        super(AppDelegate.getAppContext());
    }

    public static synchronized ActivityLifePrefer getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityLifePrefer();
        }
        return sInstance;
    }

    @Override
    public String getPreferenceName() {
        return "activity_life";
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    public enum KeyConstant implements IPreferKey {
        START_COUNT,
        STOP_COUNT,
        IS_ACTIVE,
        IS_FIRST_CREATE_APPLICATION,
    }

    public int getStartCount() {
        return getInt(KeyConstant.START_COUNT, 0);
    }

    public void setStartCount(int count) {
        setInt(KeyConstant.START_COUNT, count);
    }

    public int getStopCount() {
        return getInt(KeyConstant.STOP_COUNT, 0);
    }

    public void setStopCount(int count) {
        setInt(KeyConstant.STOP_COUNT, count);
    }

    public boolean getIsActive() {
        // False until a caller stores otherwise.
        return getBoolean(KeyConstant.IS_ACTIVE, false);
    }

    public void setIsActive(boolean active) {
        setBoolean(KeyConstant.IS_ACTIVE, active);
    }

    public boolean getIsFirstCreateApplication() {
        // Defaults to true, so it reads as the first creation until a caller stores false.
        return getBoolean(KeyConstant.IS_FIRST_CREATE_APPLICATION, true);
    }

    public void setIsFirstCreateApplication(boolean first) {
        setBoolean(KeyConstant.IS_FIRST_CREATE_APPLICATION, first);
    }

    /**
     * In the background when no activity of the app is started.
     */
    public boolean getIsAppBackground() {
        // Example: 3 starts and 3 stops reads as background; 4 starts and 3 stops reads as
        // foreground. Fresh counts of 0 and 0 also read as background.
        return getStartCount() <= getStopCount();
    }
}
