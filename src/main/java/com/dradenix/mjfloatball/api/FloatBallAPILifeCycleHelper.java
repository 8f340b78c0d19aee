package com.dradenix.mjfloatball.api;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.dradenix.api.APILifeCycle;
import com.dradenix.api.APIManager;
import com.dradenix.iapi.floatball.IFloatBallManager;

/**
 * Registers the float ball's API when the app starts.
 */
public class FloatBallAPILifeCycleHelper implements APILifeCycle, IFloatBallManager {
    private Context context;

    @Override
    public void onCreate(Application application) {
        context = application;
        APIManager.register(IFloatBallManager.class, this);
    }

    @Override
    public boolean canDrawOverlays() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * The app shows no ball yet, so it has never been shown.
     */
    @Override
    public boolean hasFloatBallShown() {
        return false;
    }
}
