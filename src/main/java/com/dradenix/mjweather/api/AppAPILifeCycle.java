/*
 * Registered at app start through the APILifeCycle hook, it keeps the Application and registers
 * itself as the IAppApi, whose initSDK starts the SDKs through SDKInitHelper.
 */
package com.dradenix.mjweather.api;

import android.app.Application;

import com.dradenix.api.APILifeCycle;
import com.dradenix.api.APIManager;
import com.dradenix.iapi.app.IAppApi;
import com.dradenix.mjweather.BuildConfig;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.mjweather.sdk.SDKInitHelper;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;

/**
 * Registers the app module's API: initSDK starts the SDKs through SDKInitHelper.
 */
public class AppAPILifeCycle implements APILifeCycle, IAppApi {
    private Application application;

    @Override
    public void onCreate(Application application) {
        // Kept for initSDK, which may run later; onCreate must come first.
        this.application = application;
        APIManager.register(IAppApi.class, this);
    }

    @Override
    public void initSDK() {
        // The main process is the one whose name equals the package name; MJApplication sets both
        // before the modules' hooks run.
        new SDKInitHelper().initSDK(application, MJApplication.sPackageName.equals(MJApplication.sProcessName),
                MJLogger.isDevelopMode(), BuildConfig.MJ_DEBUG, Utils.isAlphaVersion(), MJApplication.mPKGChannel);
    }
}
