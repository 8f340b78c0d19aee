// Stand-in for the Umeng analytics agent, written from the project's callers (MJActivity,
// LoginPresenter). Plain: it records nothing and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onProfileSignIn(String userId) {
    }

    public static void onProfileSignIn(String provider, String userId) {
    }
}
