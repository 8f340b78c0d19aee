package com.dradenix.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dradenix.base.event.AppIntoBackground;
import com.dradenix.bus.Bus;
import com.dradenix.preferences.ActivityLifePrefer;

/**
 * Counts the app's activity starts and stops in ActivityLifePrefer (MJActivity reads them to
 * tell foreground from background) and posts AppIntoBackground when the app leaves the foreground
 * and when it comes back.
 */
public class MJLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    public boolean isApplicationInForeground() {
        ActivityLifePrefer prefer = ActivityLifePrefer.getInstance();
        return prefer.getStartCount() > prefer.getStopCount();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ActivityLifePrefer prefer = ActivityLifePrefer.getInstance();
        prefer.setStartCount(prefer.getStartCount() + 1);
        // The start just counted is the only one outstanding: the app came back (a cold start,
        // before the first resume, is not a return).
        if (prefer.getStartCount() - prefer.getStopCount() == 1 && !prefer.getIsFirstCreateApplication()) {
            Bus.getInstance().post(new AppIntoBackground(false));
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ActivityLifePrefer prefer = ActivityLifePrefer.getInstance();
        prefer.setStopCount(prefer.getStopCount() + 1);
        if (!isApplicationInForeground()) {
            Bus.getInstance().post(new AppIntoBackground(true));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
