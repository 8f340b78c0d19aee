package com.dradenix.mjweather;

import android.app.Application;
import android.os.Build;

import com.dradenix.base.MJLifecycleHandler;
import com.dradenix.mjlockscreen.LockScreenNotifyReceiver;
import com.dradenix.preferences.ActivityLifePrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;

/**
 * The app: sets up the app context, the log mode and, through MJLifecycleHandler, the count of
 * started activities that MJActivity reads to tell foreground from background.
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
        registerActivityLifecycleCallbacks(new MJLifecycleHandler());
        // Picasso.get() finds its context through its content provider, which a host may create
        // late (Robolectric does); the app's own instance makes it ready from the start.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            // a host that runs the app more than once in one process keeps the first instance
        }
        // A stored push is shown on the lock screen when the screen turns on; ACTION_SCREEN_ON
        // reaches only receivers registered at run time.
        new LockScreenNotifyReceiver().register(this);
    }
}
