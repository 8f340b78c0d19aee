/*
 * Acts as the settings module's ISettingAPI. It registers itself with APIManager when the
 * application is created, and answers the develop-mode question from the develop console fragment.
 */
package com.dradenix.mjweather.setting.api;

import android.app.Application;

import com.dradenix.api.APILifeCycle;
import com.dradenix.api.APIManager;
import com.dradenix.iapi.setting.ISettingAPI;
import com.dradenix.mjweather.setting.fragment.SettingDevelopConsoleFragment;

/**
 * Registers the settings module's API.
 */
public class SettingAPILifeCycleHelper implements APILifeCycle, ISettingAPI {

    @Override
    public void onCreate(Application application) {
        // Other modules can obtain this implementation through APIManager only after this runs.
        APIManager.register(ISettingAPI.class, this);
    }

    @Override
    public boolean isDevelopMod() {
        return SettingDevelopConsoleFragment.isDevelopMod();
    }
}
