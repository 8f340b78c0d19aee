package com.dradenix.toast;

import com.dradenix.tool.AppDelegate;

/**
 * Resource lookups for places without a context at hand.
 */
public class ResUtil {

    public static String getStringById(int id) {
        return AppDelegate.getAppContext().getString(id);
    }
}
