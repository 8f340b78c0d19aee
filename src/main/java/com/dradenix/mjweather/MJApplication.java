package com.dradenix.mjweather;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.dradenix.api.APILifeCycle;
import com.dradenix.api.APIManager;
import com.dradenix.base.MJLifecycleHandler;
import com.dradenix.iapi.app.IAppApi;
import com.dradenix.mjweather.receiver.PackageReceiver;
import com.dradenix.preferences.ActivityLifePrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.preferences.ToolPrefer;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

import moji.com.service_loader_lib.MJServiceLoader;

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
        initModules();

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
        registerPackageReceiver();
    }

    /**
     * From Android 8 package broadcasts reach only receivers registered while the app runs; below
     * it the manifest's PackageReceiver gets them.
     */
    private void registerPackageReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addDataScheme("package");
            registerReceiver(new PackageReceiver(), filter);
        }
    }

    /**
     * Hands the modules' EventBus indexes to the default EventBus (before anything uses it), runs
     * the modules' start hooks, and starts the SDKs when the user agreed to the terms before
     * (otherwise the start screen starts them on agreement).
     */
    private void initModules() {
        EventBusBuilder builder = EventBus.builder();
        for (SubscriberInfoIndex index : MJServiceLoader.load(SubscriberInfoIndex.class)) {
            builder.addIndex(index);
        }
        try {
            builder.installDefaultEventBus();
        } catch (EventBusException alreadyInstalled) {
            MJLogger.w("MJApplication", "default EventBus already in use: " + alreadyInstalled.getMessage());
        }
        for (APILifeCycle lifeCycle : MJServiceLoader.load(APILifeCycle.class)) {
            lifeCycle.onCreate(this);
        }
        IAppApi appApi = APIManager.getLocal(IAppApi.class);
        if (appApi != null && new ToolPrefer().getShowedAgree()) {
            appApi.initSDK();
        }
    }
}
