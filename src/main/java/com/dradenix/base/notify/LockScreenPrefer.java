package com.dradenix.base.notify;

import android.content.Context;

import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * The push to show on the lock screen, as the push's JSON (a PushData); empty when there is none.
 */
public class LockScreenPrefer extends BasePreferences {

    public LockScreenPrefer(Context context) {
        super(context);
    }

    public enum KeyConstant implements IPreferKey {
        LOCK_SCREEN_NOTIFY
    }

    @Override
    public String getPreferenceName() {
        return "lock_screen";
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    public String getLockScreenNotify() {
        return getString(KeyConstant.LOCK_SCREEN_NOTIFY, "");
    }

    public void setLockScreenNotify(String json) {
        setString(KeyConstant.LOCK_SCREEN_NOTIFY, json);
    }
}
