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
    private static final String PREFERENCE = "float_ball";
    private static final String KEY_SHOWN = "float_ball_shown";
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

    @Override
    public boolean hasFloatBallShown() {
        return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getBoolean(KEY_SHOWN, false);
    }
}
