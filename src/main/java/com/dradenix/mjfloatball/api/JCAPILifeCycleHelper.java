package com.dradenix.mjfloatball.api;

import android.app.Application;

import com.dradenix.api.APILifeCycle;

/**
 * Start hook of the video player module. The module offers no API to other modules in this build, so
 * there is nothing to register.
 */
public class JCAPILifeCycleHelper implements APILifeCycle {

    @Override
    public void onCreate(Application application) {
    }
}
