/*
 * Keeps notification settings in a process-safe preference store through one shared instance.
 * getInstance creates it lazily under a lock, falling back to the application context when given
 * null. Each getter reads a KeyConstant key with a fixed default and each setter writes the same
 * key, so a getter and its setter must use one key.
 */
package com.dradenix.notify;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BaseProcessSafePreference;
import com.dradenix.tool.preferences.core.IPreferKey;

public class NotifyPreference extends BaseProcessSafePreference {
    private static final Object lock = new Object();
    private static NotifyPreference instance;

    private NotifyPreference(Context context) {
        super(context, false, true);
    }

    /**
     * Returns null only when both the argument and the application context are null; callers such
     * as NotifyService check for it. After the first call the context argument is not used again.
     */
    public static NotifyPreference getInstance(Context ctx) {
        if (ctx == null) {
            ctx = AppDelegate.getAppContext();
        }
        if (ctx == null) {
            return null;
        }

        // The lock makes concurrent first calls create a single instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new NotifyPreference(ctx);
            }
            return instance;
        }
    }

    public boolean change2Default() {
        return getBoolean(KeyConstant.CHANGE_TO_DEFAULT, false);
    }

    public boolean closeDuringThisStart() {
        return getBoolean(KeyConstant.CLOSE_DURING_THIS_START, false);
    }

    /**
     * Colors are stored as ints; 0 is returned when none was saved.
     */
    public int getBackgroundColor() {
        return getInt(KeyConstant.NOTIFY_BACK_COLOR, 0);
    }

    public boolean getExtendEnable() {
        return getBoolean(KeyConstant.EXTEND_NOTIFICATION_ENABLE, false);
    }

    public long getNotifyDialogShowTime() {
        return getLong(KeyConstant.NOTIFY_DIALOG_SHOT_TIME, 0L);
    }

    public boolean getNotifySwitch() {
        return getBoolean(KeyConstant.NOTIFY_WEATHER_SWITCH, false);
    }

    @Override
    public int getFileMode() {
        return 0;
    }

    /**
     * Store name; changing it would point reads at a different store.
     */
    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.NOTIFY_INFO.toString();
    }

    public int getTextColor() {
        return getInt(KeyConstant.NOTIFY_TEXT_COLOR, 0);
    }

    public boolean hasShowedCloseNotifyDialog() {
        return getBoolean(KeyConstant.HAS_SHOWED_CLOSE_NOTIFY, false);
    }

    /**
     * Unlike the other flags, defaults to true until set.
     */
    public boolean needTransfer() {
        return getBoolean(KeyConstant.NEED_TRANSFER, true);
    }

    public void setBackgroundColor(int color) {
        setInt(KeyConstant.NOTIFY_BACK_COLOR, color);
    }

    public void setChange2Default(boolean isChange) {
        setBoolean(KeyConstant.CHANGE_TO_DEFAULT, isChange);
    }

    public void setCloseDuringThisStart(boolean close) {
        setBoolean(KeyConstant.CLOSE_DURING_THIS_START, close);
    }

    public void setExtendEnable(boolean enable) {
        setBoolean(KeyConstant.EXTEND_NOTIFICATION_ENABLE, enable);
    }

    public void setNeedTransfer(boolean transfer) {
        setBoolean(KeyConstant.NEED_TRANSFER, transfer);
    }

    public void setNotifyDialogShowTime(long time) {
        setLong(KeyConstant.NOTIFY_DIALOG_SHOT_TIME, time);
    }

    public void setNotifySwitch(boolean isOpen) {
        setBoolean(KeyConstant.NOTIFY_WEATHER_SWITCH, isOpen);
    }

    public void setShowedClosedNotifyDialog(boolean hasShowed) {
        setBoolean(KeyConstant.HAS_SHOWED_CLOSE_NOTIFY, hasShowed);
    }

    public void setTextColor(int color) {
        setInt(KeyConstant.NOTIFY_TEXT_COLOR, color);
    }

    /**
     * Keys passed to the base class's get and set methods; each is read and written by one getter
     * and setter pair.
     */
    public enum KeyConstant implements IPreferKey {
        NOTIFY_WEATHER_SWITCH, EXTEND_NOTIFICATION_ENABLE, NOTIFY_TEXT_COLOR, NOTIFY_BACK_COLOR, NEED_TRANSFER, CHANGE_TO_DEFAULT, NOTIFY_DIALOG_SHOT_TIME, HAS_SHOWED_CLOSE_NOTIFY, CLOSE_DURING_THIS_START;
    }
}
