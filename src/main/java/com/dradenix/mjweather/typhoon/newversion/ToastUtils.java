/*
 * Shows a text toast through PatchedToast with the caller's context and duration.
 */
package com.dradenix.mjweather.typhoon.newversion;

import android.content.Context;

import com.dradenix.tool.toast.PatchedToast;

/**
 * Short messages of the typhoon page.
 */
public class ToastUtils {

    public static void showToast(Context context, String text, int duration) {
        PatchedToast.makeText(context, text, duration).show();
    }
}
