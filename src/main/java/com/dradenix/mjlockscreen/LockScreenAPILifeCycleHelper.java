package com.dradenix.mjlockscreen;

import android.app.Application;

import com.dradenix.api.APILifeCycle;

/**
 * Start hook of the lock-screen module: registers the receiver that shows a stored push when the
 * screen turns on (ACTION_SCREEN_ON reaches only receivers registered at run time).
 */
public class LockScreenAPILifeCycleHelper implements APILifeCycle {

    @Override
    public void onCreate(Application application) {
        new LockScreenNotifyReceiver().register(application);
    }
}
