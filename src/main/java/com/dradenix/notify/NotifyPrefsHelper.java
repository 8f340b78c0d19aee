package com.dradenix.notify;

import android.content.Context;

/**
 * Reads the notification-bar switch.
 */
public class NotifyPrefsHelper {

    /**
     * On when the user turned the switch on and did not close the notification since.
     */
    public static boolean isNotifyEnabled(Context context) {
        NotifyPreference preference = NotifyPreference.getInstance(context);
        return preference != null && preference.getNotifySwitch() && !preference.closeDuringThisStart();
    }
}
