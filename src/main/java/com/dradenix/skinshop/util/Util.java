package com.dradenix.skinshop.util;

import android.os.SystemClock;

/**
 * Guards against double taps: one click is let through per half second.
 */
public class Util {

    private static final long CLICK_INTERVAL = 500;
    private static long sLastClick = -CLICK_INTERVAL;

    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - sLastClick < CLICK_INTERVAL) {
            return false;
        }
        sLastClick = now;
        return true;
    }
}
