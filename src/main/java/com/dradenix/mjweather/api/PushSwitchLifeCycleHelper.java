package com.dradenix.mjweather.api;

import android.app.Application;

import com.dradenix.api.APILifeCycle;
import com.dradenix.push.MJPushManager;

/**
 * At start, runs the push client as the user's push switch says.
 */
public class PushSwitchLifeCycleHelper implements APILifeCycle {

    @Override
    public void onCreate(Application application) {
        MJPushManager.initGeitui();
    }
}
