package com.dradenix.mjweather.helper;

import android.app.Application;

import com.dradenix.api.APILifeCycle;

/**
 * Start hook of the share module. The module offers no API to other modules in this build, so
 * there is nothing to register.
 */
public class ShareAPILifeCycle implements APILifeCycle {

    @Override
    public void onCreate(Application application) {
    }
}
