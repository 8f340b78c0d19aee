package com.dradenix.mjlunarphase.api;

import android.app.Application;

import com.dradenix.api.APILifeCycle;

/**
 * Start hook of the moon phase module. The module offers no API to other modules in this build, so
 * there is nothing to register.
 */
public class PhaseAPILifeCycleHelper implements APILifeCycle {

    @Override
    public void onCreate(Application application) {
    }
}
