package com.dradenix.mjweather;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.dradenix.base.MJLifecycleHandler;
import com.dradenix.preferences.ActivityLifePrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

/**
 * The app: sets up the app context, the log mode and the count of started activities that
 * MJActivity reads to tell foreground from background.
 */
public class MJApplication extends Application {

    public static String sProcessName;
    public static String sPackageName;
    public static String mPKGChannel;

    @Override
    public void onCreate() {
        super.onCreate();
        AppDelegate.init(this);
        sPackageName = getPackageName();
        sProcessName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : sPackageName;
        mPKGChannel = new ProcessPrefer().getString(ProcessPrefer.KeyConstant.CHANNEL, "4999");
        MJLogger.setDevelopMode(BuildConfig.MJ_DEBUG);

        final ActivityLifePrefer lifePrefer = ActivityLifePrefer.getInstance();
        lifePrefer.setStartCount(0);
        lifePrefer.setStopCount(0);
        lifePrefer.setIsFirstCreateApplication(true);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                lifePrefer.setStartCount(lifePrefer.getStartCount() + 1);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                lifePrefer.setStopCount(lifePrefer.getStopCount() + 1);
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
        });
        // After the counting callbacks above, so it sees the updated counts.
        registerActivityLifecycleCallbacks(new MJLifecycleHandler());
    }
}
