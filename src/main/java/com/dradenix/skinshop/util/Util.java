package com.dradenix.skinshop.util;

import com.dradenix.tool.Utils;

/**
 * Guards against double taps: one click is let through per half second (the app's click
 * throttle, Utils.canClick).
 */
public class Util {

    public static boolean canClick() {
        return Utils.canClick();
    }
}
