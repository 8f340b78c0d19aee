// Stand-in for the Qt analytics SDK, written from the project's callers (ShortMainActivity,
// MJActivity). Plain: it records nothing and sends nothing.
package com.q;

import android.content.Context;

public class Qt {

    public static void init(Context context, String channel, String deviceId, Object extra) {
    }

    public static void appStart(Context context) {
    }

    public static void appHidden(Context context) {
    }
}
