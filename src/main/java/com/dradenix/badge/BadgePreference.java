package com.dradenix.badge;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * When the app last went to the background; unread counts are asked for since then.
 */
public class BadgePreference extends BasePreferences {
    private static BadgePreference sInstance;

    private BadgePreference() {
        super(AppDelegate.getAppContext());
    }

    public static synchronized BadgePreference getInstance() {
        if (sInstance == null) {
            sInstance = new BadgePreference();
        }
        return sInstance;
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.BADGE_INFO.toString();
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    private enum KeyConstant implements IPreferKey {
        BACKGROUND_TIME
    }

    public long getTime() {
        return getLong(KeyConstant.BACKGROUND_TIME, 0L);
    }

    public void setTime(long time) {
        setLong(KeyConstant.BACKGROUND_TIME, time);
    }
}
