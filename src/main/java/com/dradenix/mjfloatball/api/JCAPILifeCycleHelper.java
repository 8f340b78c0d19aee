/*
 * Counts the app's started activities through lifecycle callbacks registered at start, and
 * releases all JCVideoPlayer videos when the count drops to zero, which is when no activity of the
 * app is visible.
 */
package com.dradenix.mjfloatball.api;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dradenix.api.APILifeCycle;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/**
 * Stops the videos of the float ball's pages (JCVideoPlayer) when the app goes to the background.
 */
public class JCAPILifeCycleHelper implements APILifeCycle, Application.ActivityLifecycleCallbacks {
    /**
     * Number of activities between onStart and onStop; starts at 0 when the callbacks are
     * registered.
     */
    private int startedActivities;

    @Override
    public void onCreate(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        // A stop for an activity started before registration would push the count below 0;
        // resetting to 0 keeps later counting right.
        if (startedActivities <= 0) {
            startedActivities = 0;
            JCVideoPlayer.releaseAllVideos();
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
