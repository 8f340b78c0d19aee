/*
 * Shows short toasts from a string or a resource id, each through PatchedToast with the app
 * context, so callers need no Context.
 */
package com.dradenix.tool;

import android.widget.Toast;

import com.dradenix.tool.toast.PatchedToast;

/**
 * Short toasts from the app context.
 */
public class ToastTool {

    public static void showToast(String text) {
        PatchedToast.makeText(AppDelegate.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        PatchedToast.makeText(AppDelegate.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
