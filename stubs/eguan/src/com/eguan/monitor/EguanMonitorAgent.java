// Stand-in for the Eguan monitor analytics agent, written from the project's callers
// (MJActivity, SDKInitHelper). Plain: it records nothing and sends nothing.
package com.eguan.monitor;

import android.content.Context;

public class EguanMonitorAgent {

    private static final EguanMonitorAgent INSTANCE = new EguanMonitorAgent();

    public static EguanMonitorAgent getInstance() {
        return INSTANCE;
    }

    public void initEguan(Context context, String appKey, String channel) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }
}
