package com.dradenix.mjlockscreen;

import android.app.Application;

import com.dradenix.api.APILifeCycle;

/**
 * Start hook of the lock-screen module. The module offers no API to other modules in this build, so
 * there is nothing to register.
 */
public class LockScreenAPILifeCycleHelper implements APILifeCycle {

    @Override
    public void onCreate(Application application) {
    }
}
