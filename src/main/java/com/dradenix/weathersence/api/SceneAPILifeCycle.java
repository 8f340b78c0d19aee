package com.dradenix.weathersence.api;

import android.app.Application;

import com.dradenix.api.APILifeCycle;

/**
 * Start hook of the weather scene module. The module offers no API to other modules in this build, so
 * there is nothing to register.
 */
public class SceneAPILifeCycle implements APILifeCycle {

    @Override
    public void onCreate(Application application) {
    }
}
