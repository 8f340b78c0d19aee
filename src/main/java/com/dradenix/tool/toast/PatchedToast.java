package com.dradenix.tool.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Makes toasts from the application context, so a toast outlives the screen that showed it.
 */
public class PatchedToast {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context.getApplicationContext(), resId, duration);
    }
}
