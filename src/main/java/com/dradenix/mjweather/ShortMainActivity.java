/*
 * Main weather activity: it shows the home fragment at once unless this is a first run with no
 * saved cities, and lays a splash fragment on top that drives the permission flow. The splash
 * result arrives as a PermissionChangeEvent. A result creates app folders, shows home if needed,
 * replays an intent or refresh held back while the splash was up, and checks the device ID and
 * remote config. A null event shows a blocking dialog leading to app settings. Either way the
 * splash is then removed, deferred between onStop and onStart through stateSaved and
 * pendingTransaction.
 */
package com.dradenix.mjweather;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;

import com.mapbox.mapboxsdk.Mapbox;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.appupdate.DynamicConfigManager;
import com.dradenix.appupdate.HomeUpdateDialogEvent;
import com.dradenix.appupdate.UpdatePreferce;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.badge.BadgePreference;
import com.dradenix.base.ISwitchFrontAndBack;
import com.dradenix.base.MJActivity;
import com.dradenix.base.MapboxLoader;
import com.dradenix.base.event.AppIntoBackground;
import com.dradenix.bus.Bus;
import com.dradenix.callup.MJCallUpManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.log.MJCrashReport;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.base.network.socket.AdSocketManager;
import com.dradenix.mjad.common.receiver.NetWorkChangeEvent;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.gdt.receiver.AppInstallReceiver;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.service.MJAdService;
import com.dradenix.mjad.splash.data.AdMojiSplash;
import com.dradenix.mjad.splash.data.AdSplash;
import com.dradenix.mjad.splash.db.SplashDbManager;
import com.dradenix.mjad.splash.network.AdSplashRequestCallback;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjad.tab.OtherWeatherDialogEvent;
import com.dradenix.mjad.tab.SplashDismissEvent;
import com.dradenix.mjad.tab.TabAdRequestManager;
import com.dradenix.mjweather.mjb.LocationPermissionManager;
import com.dradenix.mjweather.mjb.ShortMainFragment;
import com.dradenix.mjweather.setting.fragment.SettingDevelopConsoleFragment;
import com.dradenix.mjweather.start_time.StartTimeHolder;
import com.dradenix.novice.data.CommonData;
import com.dradenix.novice.tutorial.NoviceTutorialManager;
import com.dradenix.open.OpenPageFromOut;
import com.dradenix.preferences.ActivityLifePrefer;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.SettingPrefer;
import com.dradenix.push.MJPushManager;
import com.dradenix.register.DeviceIDManager;
import com.dradenix.router.SecurityTool;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.statistics.EventWriterImpl;
import com.dradenix.statistics.datause.DataUsageHelper;
import com.dradenix.statistics.upload.EventUploader;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.XHelper;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.permission.group.PermissionGroupCompat;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.garvenia.area.AreaManagePrefer;
import com.garvenia.area.event.ShowLocationDialogInNeedEvent;
import com.q.Qt;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Router(path = "weather/mainActivity")
public class ShortMainActivity extends MJActivity implements ISwitchFrontAndBack {

    public static final String KEY_IS_FIRST_RUN = "is_first_run";
    public static final String MAIN_FRAGMENT = "main_fragment";
    public static final String SCREEN_FRAGMENT = "screen_fragment";
    /**
     * Wall-clock time of the latest onCreate; static, and onWindowFocusChanged uses it to compute
     * the startup duration.
     */
    public static long sOnCreateTime;
    /**
     * Result of isFirstRun, read once in onCreate because isFirstRun flips the stored flag and
     * would return false on a second call.
     */
    private boolean firstRun = false;
    /**
     * Cities loaded once in onCreate; on a first run processPermission uses its emptiness to
     * choose the config-check arguments.
     */
    private List<AreaInfo> areaList = new ArrayList<>();
    private FragmentManager fragmentManager;
    /**
     * Together with pendingIntent, holds an intent from onNewIntent that arrived while the splash
     * had to be shown again; processPermission replays it once the splash reports back.
     */
    private boolean hasPendingIntent = false;
    /**
     * Set by onRestart when the splash is shown again, so processPermission takes the refresh path
     * instead of rebuilding the home screen.
     */
    private boolean needRefreshOnRestart = false;
    private Intent pendingIntent = null;
    private MainHandler mainHandler;
    /**
     * True once showShortMainFragment has committed the home fragment; checked so later paths do
     * not rebuild it needlessly.
     */
    private boolean shortMainShown = false;
    private AppInstallReceiver appInstallReceiver;
    /**
     * SPlash Type
     */
    private String splashType = "none";
    TableScreenFragment tableScreenFragment;
    /**
     * Starts true so a splash removal requested before the first onStart is stored rather than
     * committed; onStart clears it, and onStop and onSaveInstanceState set it again.
     */
    private boolean stateSaved = true;
    /**
     * Splash removal held while state is saved; onStart commits it and then clears this field.
     */
    private FragmentTransaction pendingTransaction;
    private ProcessPrefer processPrefer2 = new ProcessPrefer();
    /**
     * When false, the next hideKeyboardIfNeeded call skips its forced city update;
     * onActivityResult sets it false after a return from a location settings request.
     */
    private boolean shouldForceRefresh = true;
    private MJDialog permissionDialog = null;
    /**
     * Created lazily by getPermissionSettingResult; onActivityResult pushes the settings request
     * code into it and openAppSettings observes it.
     */
    private MutableLiveData<Integer> permissionSettingResult;

    /**
     * Both this and checkPermission return false; the permission outcome reaches this class
     * through PermissionChangeEvent in processPermission instead.
     */
    @Override
    protected boolean checkAgreement() {
        return false;
    }

    @Override
    protected boolean checkPermission() {
        return false;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * When the upgrade helper decides its dialog is showing, OtherWeatherDialogEvent is posted so
     * subscribers know another dialog is on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventUpgradeDialog(HomeUpdateDialogEvent event) {
        if (event != null && event.upgradeBaseCenter != null) {
            // 展示升级弹框
            event.upgradeBaseCenter.showDialog(this);
            if (event.upgradeBaseCenter.isShowUpdateDialog) {
                Bus.getInstance().post(new OtherWeatherDialogEvent());
            }
        }
    }

    private void processIntent(Intent intent) {
        dispatchIntent(intent);
    }

    private void dispatchIntent(Intent intent) {
        handleDeepLink(intent);
    }

    /**
     * A data URI whose text contains "ids" anywhere has its query string passed to
     * OpenPageFromOut; every non-null intent, with or without data, is then handed to
     * MJCallUpManager.
     */
    private void handleDeepLink(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri != null) {
            if (uri.toString().contains("ids")) {
                String query = uri.getQuery();
                new OpenPageFromOut(getApplicationContext()).jumpToNewPageFromOut(query);
            }
        }
        MJCallUpManager.getInstance().eventDeepLinkCall(intent);
    }

    /**
     * Makes sure the home fragment exists before the intent is dispatched, then marks the held
     * intent as consumed.
     */
    private void handleNewIntent(Intent intent) {
        if (!shortMainShown) {
            showShortMainFragment(true);
        }
        dispatchIntent(intent);
        hasPendingIntent = false;
    }

    /**
     * Runs after the splash posts its permission result. A non-null event takes one of three
     * paths: replay an intent held by onNewIntent, refresh after onRestart, or on a normal launch
     * show home and check the config. A null event shows the blocking settings dialog. The splash
     * is removed afterwards in every case, even after a caught exception.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processPermission(PermissionChangeEvent permissionChange) {

        // 当申请的权限发生变化
        try {
            if (permissionChange != null) {
                createAppDirs();
                if (hasPendingIntent && pendingIntent != null) {
                    handleNewIntent(pendingIntent);
                } else if (needRefreshOnRestart) {
                    MJLogger.d("syf", "dopermit");
                    hideKeyboardIfNeeded();
                } else {
                    // On a first run with no cities, onCreate did not add the home fragment, so it
                    // is created here and the config check runs with checkHasStateBoolean false;
                    // every other launch passes true.
                    if (firstRun) {
                        if (areaList.isEmpty()) {
                            MJLogger.i("MainActivity", "processPermission isFirstRun:" + firstRun + " no city");
                            showShortMainFragment(true);
                            checkDeviceAndConfig(false, false);
                        } else {
                            if (!shortMainShown) {
                                showShortMainFragment(true);
                            }
                            checkDeviceAndConfig(true, false);
                        }
                    } else {
                        if (!shortMainShown) {
                            showShortMainFragment(true);
                        }
                        checkDeviceAndConfig(true, false);
                    }
                }
            } else {
                String message = "";
                String permissionName = getResources().getString(R.string.first_permission_needed);
                String permissionInfo = "";
                if (permissionChange != null) {
                    if (!permissionChange.permissions.hasStorage) {
                        permissionName = getResources().getString(R.string.first_permission_storage);
                        permissionInfo = getResources().getString(R.string.first_permission_storage_info);
                    } else if (!permissionChange.permissions.hasPhone) {
                        permissionName = getResources().getString(R.string.first_permission_phone);
                        permissionInfo = getResources().getString(R.string.first_permission_phone_info);
                    } else if (!permissionChange.permissions.hasLocation) {
                        permissionName = getResources().getString(R.string.first_permission_location);
                        permissionInfo = getResources().getString(R.string.first_permission_location_info);
                    }
                }

                String appName = getString(R.string.app_name);
                String appString = getResources().getString(R.string.first_permission_will_exit);

                // The format string takes four values in order: the permission name, the app name
                // twice, and the extra permission text.
                message = String.format(appString, permissionName, appName, appName, permissionInfo);

                View permissionSettingView = LayoutInflater.from(this).inflate(R.layout.layout_permission_setting, null);

                TextView permissionTitle = (TextView) permissionSettingView.findViewById(R.id.rational_text_title);
                TextView permissionContent = (TextView) permissionSettingView.findViewById(R.id.rational_text_content);
                TextView permissionSettingPositive = (TextView) permissionSettingView.findViewById(R.id.rational_positive);
                TextView permissionSettingNegative = (TextView) permissionSettingView.findViewById(R.id.rational_negative);

                permissionTitle.setText(R.string.first_permission_can_not_run);
                permissionContent.setText(message);
                permissionSettingPositive.setText(R.string.permission_go_setting);
                permissionSettingNegative.setText(R.string.permission_go_cancel);

                // A dialog still showing from an earlier event is dismissed first, so at most one
                // permission dialog is on screen.
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                    permissionDialog = null;
                }

                permissionDialog = new MJDialogDefaultControl.Builder(this).build();
                permissionDialog.setContentView(permissionSettingView);
                // Neither back nor an outside touch closes it, so the user must choose settings or
                // exit.
                permissionDialog.setCancelable(false);
                permissionDialog.setCanceledOnTouchOutside(false);

                permissionSettingPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SystemClock.sleep(100);
                        openAppSettings();
                    }
                });

                // Cancel closes the dialog, finishes the activity and clears the
                // TabAdRequestManager flag that was set when the dialog appeared.
                permissionSettingNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        permissionDialog.dismiss();
                        finish();

                        TabAdRequestManager.INSTANCE.setShowProcessPermission(false);
                    }
                });
                SystemClock.sleep(100);
                permissionDialog.show();
                Bus.getInstance().post(new OtherWeatherDialogEvent());

                // Set while the dialog is up; in this class only the cancel button clears it.
                TabAdRequestManager.INSTANCE.setShowProcessPermission(true);
                EventManager.getInstance().notifEvent(EVENT_TAG.SETTING_SHOWS);
            }
        } catch (Exception e) {
            MJLogger.e("MainActivity", e);
        }
        // 移除启动闪屏
        removeTableFragment();
        // 绑定快速启动
        if (SettingDevelopConsoleFragment.isDevelopMod() && SettingDevelopConsoleFragment.useQuickStart()) {
            NavigationManager.gotoActivityByJsonConfig(this, SettingDevelopConsoleFragment.getOpenActivityConfigWhenAppStart());
        }
    }

    /**
     * Maps a permission result to the "1"/"0" value that ShortMainActivity$11 sends with its
     * permission events.
     */
    final String boolToFlag(boolean has) {
        if (has) {
            return "1";
        }
        return "0";
    }

    /**
     * The value is sent with the startup-time event in onWindowFocusChanged; it stays "none"
     * unless a caller sets it.
     */
    public void setSplashType(String splashType) {
        this.splashType = splashType;
    }

    /**
     * 获取所有城市，为空时返回空列表
     *
     * @return
     */
    private List<AreaInfo> jumpToMainActivity() {
        List<AreaInfo> areaList = MJAreaManager.getAllAreas();
        if (areaList == null) {
            areaList = new ArrayList<>();
        }
        return areaList;
    }

    /**
     * Runs on a high-priority IO thread. It creates the app folder, puts a .nomedia file in it and
     * in the app files folder, then creates the log folder. If the app folder is missing or cannot
     * be made, it stops before the other steps; later failures are only logged.
     */
    private void createAppDirs() {
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                File path = FileTool.getMojiDir(ShortMainActivity.this);
                if (path == null) {
                    return;
                }

                if (!path.exists()) {
                    if (!path.mkdirs()) {
                        return;
                    }
                }

                try {
                    // A .nomedia file makes the Android media scanner skip the folder, keeping its
                    // files out of the media library.
                    File nomediaFile = new File(path, ".nomedia");
                    if (!nomediaFile.exists()) {
                        if (!nomediaFile.createNewFile()) {
                            MJLogger.e("MainActivity", "crate .nomedia file failed");
                        }
                    }

                    File filePath = FileTool.getFilesDir(ShortMainActivity.this, null);
                    if (filePath != null) {
                        File filesNomediaFile = new File(filePath, ".nomedia");
                        if (!filesNomediaFile.exists()) {
                            if (!filesNomediaFile.createNewFile()) {
                                MJLogger.e("MainActivity", "crate .nomedia file failed");
                            }
                        }
                    }

                    path = new File(MJLogger.LOG_PATH);
                    if (!path.exists()) {
                        if (!path.mkdirs()) {
                            MJLogger.e("MainActivity", "create log folder failed");
                        }
                    }

                } catch (Exception e) {
                    MJLogger.e("MainActivity", e);
                }
            }
        }, ThreadType.IO_THREAD, ThreadPriority.HIGH);

    }

    /**
     * An empty token and any throw from getAccessToken both end in the catch, which initializes
     * Mapbox through MapboxLoader; a non-empty token leaves it as is. Called from both onCreate
     * and onNewIntent.
     */
    private void initMapbox() {
        try {
            String accessToken = Mapbox.getAccessToken();
            if (TextUtils.isEmpty(accessToken)) {
                throw new IllegalStateException("mapbox not initialized");
            }
        } catch (Throwable e) {
            MJLogger.e("MainActivity", e);
            MapboxLoader.initMapbox(this, MJLogger.isDevelopMode());
        }
    }

    /**
     * The service start runs on a pool thread and any failure is only logged, so launch continues
     * if the service cannot start.
     */
    private void startAdService() {
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    startService(new Intent(ShortMainActivity.this, MJAdService.class));
                } catch (Throwable throwable) {
                    MJLogger.e("MainActivity", throwable);
                }
            }
        });
    }

    /**
     * Uses Build.SERIAL and falls back to the Android ID when it is empty or reading it threw. The
     * channel comes from ProcessPrefer with a fixed default. Each step logs and continues on
     * failure. showShortMainFragment schedules this six seconds after showing home.
     */
    private void initQtSdk() {
        String serialNo = null;
        try {
            serialNo = Build.SERIAL;
        } catch (Exception e) {
            MJLogger.e("MainActivity", e);
        }
        if (TextUtils.isEmpty(serialNo)) {
            serialNo = DeviceTool.getAndroidID();
        }
        try {
            String channel = new ProcessPrefer().getString(ProcessPrefer.KeyConstant.CHANNEL, "4999");
            Qt.init(this.getApplication(),channel,serialNo,null);
        }catch (Exception e){
            MJLogger.e("MainActivity",e);
        }
    }

    /**
     * Order matters: firstRun is read before the ad preference and fragment decisions, and
     * fragmentManager is set before either fragment is shown. Home is added before the splash so
     * the splash lands on top in the same content container.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mCurrentActivityNeedEvent = true;
        MJLogger.i("MainActivity", "onCreate ");
        super.onCreate(savedInstanceState);
        initMapbox();
        setStatusBarColor();
        firstRun = isFirstRun();
        sOnCreateTime = System.currentTimeMillis();
        getWindow().setBackgroundDrawable(null);
        startAdService();
        mISwitchFrontAndBack = this;
        fragmentManager = getSupportFragmentManager();

        MojiAdPreference mojiAdPreference = new MojiAdPreference();
        if (firstRun) {
            mojiAdPreference.saveAppFirstRunTime();
        }
        mojiAdPreference.setIsFirstStart(true);
        areaList.addAll(jumpToMainActivity());
        new DefaultPrefer().setLong(DefaultPrefer.KeyConstant.TIME_FORE_TO_BACKGROUND, sOnCreateTime);
        // Example: a returning user, or a first run that already has cities, gets the home
        // fragment at once. A first run with no cities waits for processPermission to add it.
        if (!firstRun || !areaList.isEmpty()) {
            showShortMainFragment(false);
        }
        showTableScreenFragment(firstRun);
        // 注册安装包广播
        registerInstallReceiver();
    }

    /**
     * Registers only above API 26; unregisterInstallReceiver checks the same condition, so the two
     * calls stay paired.
     */
    private void registerInstallReceiver() {
        if (Build.VERSION.SDK_INT > 26) {
            MJLogger.d("zdxgdtload", "AppInstallReceiver  动态注册 ");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_FIRST_LAUNCH);
            intentFilter.addDataScheme("package");
            appInstallReceiver = new AppInstallReceiver();
            registerReceiver(appInstallReceiver, intentFilter);
        } else {
            MJLogger.d("zdxgdtload", "8.0一下不需要动态注册 动态注册 ");
        }
    }

    private void unregisterInstallReceiver() {
        if (Build.VERSION.SDK_INT > 26) {
            MJLogger.d("zdxgdtload", "AppInstallReceiver  动态销毁 ");
            unregisterReceiver(appInstallReceiver);
        } else {
            MJLogger.d("zdxgdtload", "8.0一下不需要动态注册 动态注册 ");
        }
    }

    /**
     * Only creates MainHandler on first use; every method that posts to mainHandler calls this
     * first, so the handler exists there.
     */
    private void reportAppEntry() {
        if (mainHandler == null) {
            mainHandler = new MainHandler(this);
        }
    }

    /**
     * If shouldForceRefresh is set, asks the home fragment, when present, to force an update of
     * the current city. It then resets both flags, so a false shouldForceRefresh skips exactly one
     * update and a refresh held by onRestart counts as done.
     */
    private void hideKeyboardIfNeeded() {
        if (shouldForceRefresh) {
            ShortMainFragment mainFragment = (ShortMainFragment) fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
            if (mainFragment != null) {
                mainFragment.forceUpdateCurCity();
            }
        }
        MJLogger.d("syf", "dorestart" + "mShouldForceRefresh" + shouldForceRefresh);
        shouldForceRefresh = true;
        needRefreshOnRestart = false;

    }

    /**
     * Bound to the main looper and holding the activity weakly, so queued messages neither keep a
     * destroyed activity alive nor touch it once collected. Message 99, sent by
     * scheduleRemoveTableFragment, removes the splash.
     */
    private static class MainHandler extends Handler {

        private WeakReference<ShortMainActivity> activityRef;

        public MainHandler(ShortMainActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<ShortMainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == activityRef.get()) {
                return;
            }
            ShortMainActivity mainActivity = activityRef.get();
            switch (msg.what) {
                case 99:
                    mainActivity.removeTableFragment();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on a pool thread: stores the IMEI when non-empty, calls initGeitui, records daily
     * stats, and sets the crash-report identity to whatever getIMEI returned.
     */
    private void initStatIndex() {
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                String imei = DeviceTool.getIMEI();
                if (!TextUtils.isEmpty(imei)) {
                    processPrefer2.setString(ProcessPrefer.KeyConstant.IMEI, imei);
                }
                MJPushManager.initGeitui();
                recordDailyStats();
                try {
                    MJCrashReport.setUserIdentity(imei);
                } catch (Exception e) {
                    MJLogger.e("MainActivity", e);
                }
            }
        });
    }

    /**
     * Shows a new splash with the first-run flag in its arguments and removes any splash already
     * present. The field is set before requestSplashAd so its callbacks reach this instance. The
     * tag lookup runs before the add, so it finds only an older splash. executePendingTransactions
     * applies the change before returning.
     */
    public void showTableScreenFragment(boolean isFirstRun) {
        MJLogger.d("zdxblock", "---showTableScreenFragment");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        tableScreenFragment = new TableScreenFragment();
        // The splash ad is requested only when isFromWxMiniProgram is false.
        if (!isFromWxMiniProgram) {
            requestSplashAd(isFromNotification);
        }

        Bundle bundle = new Bundle(3);
        bundle.putBoolean(KEY_IS_FIRST_RUN, isFirstRun);
        tableScreenFragment.setArguments(bundle);
        Fragment tableScreenFragment = fragmentManager.findFragmentByTag(SCREEN_FRAGMENT);
        if (tableScreenFragment instanceof TableScreenFragment) {
            transaction.remove(tableScreenFragment);
        }
        transaction.add(android.R.id.content, this.tableScreenFragment, SCREEN_FRAGMENT);
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /**
     * Only for launches after the first, and skipped while the tutorial needs to show or without
     * storage permission. Otherwise two sources are started, each handing its result to the
     * current splash field: a network request through MojiAdRequest and a background read of the
     * cached splash from SplashDbManager.
     */
    private void requestSplashAd(final boolean isFromNitification) {
        if (!firstRun) {
            //非首次安装显示
            if (CommonData.NEED_TUTORIAL && NoviceTutorialManager.getInstance().isNeedShow()) {
                // 新手引导页不显示闪屏
                return;
            }
            if (!EasyPermissions.hasPermissions(this.getApplicationContext(), PermissionGroupCompat.STORAGE_GROUP)) {
                //没有存储权限不显示闪屏
                return;
            }
            //有存储权限加载闪屏
            if (!AccountProvider.getInstance().getIsVip()) {
                // 非vip  显示闪屏图才上报闪屏入口
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_SPLASH_AD_SW, "1");
            }
            MJLogger.v("AdSplashRequestCallback", " 请求网络splash ");
            MojiAdRequest mojiAdRequest = new MojiAdRequest(this);
            AdSplashRequestCallback adSplashRequestCallback = new AdSplashRequestCallback() {
                @Override
                public void onSuccess(AdMojiSplash adMojiSplash, String sessionId) {
                    try {
                        if (tableScreenFragment != null) {
                            MJLogger.v("AdSplashRequestCallback", " setSplashAdControl 网络请求广告成功 isFromNitification--  " + isFromNitification);
                            tableScreenFragment.setSpalshAdInfo(adMojiSplash, sessionId, isFromNitification);
                        }
                    } catch (Exception e) {
                        MJLogger.e("AdSplashRequestCallback", e);
                    }
                }

                @Override
                public void onFailed(ERROR_CODE errorCode, String sessionId) {
                    if (null != errorCode) {
                        MJLogger.i("AdSplashRequestCallback", errorCode.name());
                    }
                    if (null != tableScreenFragment) {
                        tableScreenFragment.setSessionId(sessionId);
                    }
                    if (errorCode == ERROR_CODE.TIMEOUT) {
                        AdStatistics.getInstance().requestSplashAdTimeOut(sessionId);
                    } else if (errorCode == ERROR_CODE.SOCKET_FAIL) {
                        AdStatistics.getInstance().requestSplashAdFail(sessionId);
                    } else if (errorCode == ERROR_CODE.NODATA) {
                        AdStatistics.getInstance().noSplashAdData(sessionId);
                    }
                }
            };

            // The returned session ID is given to the splash right away; the failure callback may
            // set it again.
            String sessionId = mojiAdRequest.getSplashAdInfo(adSplashRequestCallback);
            if (null != tableScreenFragment) {
                tableScreenFragment.setSessionId(sessionId);
            }
            ProcessPrefer processPrefer = new ProcessPrefer();
            MJLogger.v("zdxvip", " mainactivity  isvip " + processPrefer.getIsVip());

            new MJAsyncTask<Void, Void, AdMojiSplash>(ThreadPriority.NORMAL) {

                @Override
                protected void onPostExecute(AdMojiSplash mojiSpalsh) {
                    super.onPostExecute(mojiSpalsh);
                    if (tableScreenFragment != null) {
                        MJLogger.v("AdSplashRequestCallback", " setSplashAdControl 本地请求广告成功 isFromNitification--  " + isFromNitification);
                        tableScreenFragment.setSpalshLocalAdInfo(mojiSpalsh, isFromNitification);
                    }
                }

                @Override
                protected AdMojiSplash doInBackground(Void... voids) {
                    SplashDbManager sDbManager = new SplashDbManager();
                    AdSplash splash = sDbManager.getData();
                    AdMojiSplash adMojiSplash = null;
                    //处理本地缓存的自由展示的广告
                    if (null != splash) {
                        adMojiSplash = new AdMojiSplash();
                        adMojiSplash.adPositionStat = MojiAdPositionStat.AD_SELF_PRIORITY;
                        adMojiSplash.mojiSpalsh = splash;
                    }
                    return adMojiSplash;
                }
            }.execute(ThreadType.NORMAL_THREAD);
        }
    }

    /**
     * Called with isAdded false from onCreate and with true from the later paths. It ensures
     * mainHandler, schedules initQtSdk for 6,000 ms later, starts the stat work, commits home
     * synchronously and then dispatches the launch intent. With true, an old home fragment is
     * removed and replace also removes every other fragment in the content container, the splash
     * included.
     */
    private void showShortMainFragment(boolean isAdded) {
        MJLogger.i("MainActivity", "showShortMainFragment replace:" + isAdded);
        reportAppEntry();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initQtSdk();
            }
        }, 1000 * 6);
        initStatIndex();
        Intent intent = getIntent();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        ShortMainFragment shortMainFragment = new ShortMainFragment();
        if (isAdded) {
            androidx.fragment.app.Fragment mainFragment = fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
            if (mainFragment != null) {
                transaction.remove(mainFragment);
            }
            transaction.replace(android.R.id.content, shortMainFragment, MAIN_FRAGMENT);
        } else {
            transaction.add(android.R.id.content, shortMainFragment, MAIN_FRAGMENT);
        }
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        processIntent(intent);
        shortMainShown = true;
    }

    /**
     * Treats the default 0 as a first run and writes 1 at once, so only the first call while the
     * key is unset returns true.
     */
    private boolean isFirstRun() {
        BasePreferences preferences = new DefaultPrefer();
        boolean isFirstRun = preferences.getInt(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 0) == 0;
        if (isFirstRun) {
            preferences.setInt(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 1);
        }
        return isFirstRun;
    }

    /**
     * Day of month, 1 to 31, in the default time zone.
     */
    private int getDayOfMonth() {
        long currentTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns early without a user ID. Otherwise it acts only when the day of month differs from
     * the stored value. Example: stored 14 and today the 15th, so it stores 15, sends the device
     * profile event, deletes old data-usage records and runs the device ID manager's event; a
     * second call on the 15th does nothing.
     */
    private void recordDailyStats() {
        ProcessPrefer deviceSetting = new ProcessPrefer();
        String userID = deviceSetting.getUserID();
        if (TextUtils.isEmpty(userID)) {
            return;
        }
        SettingPrefer settingPrefer = SettingPrefer.getInstance();
        int day = getDayOfMonth();
        int lastDayOfMonth = settingPrefer.getLastRecordHour();
        if (day != lastDayOfMonth) {
            settingPrefer.setLastRecordHour(getDayOfMonth());
            DefaultPrefer prefer = new DefaultPrefer();
            // The first event value is "1" exactly when DeviceTool.isLowEndDevice returns true.
            String isXposed = DeviceTool.isLowEndDevice() ? "1" : "0";
            int width = DeviceTool.getScreenWidth();
            int height = DeviceTool.getScreenHeight();
            String language = deviceSetting.getCurrentLanguage();
            String model = Build.MODEL;
            String ver = String.valueOf(Build.VERSION.SDK_INT);
            EventManager.getInstance().notifEvent(EVENT_TAG.COMMON_VALUE, isXposed, EventParams.getProperty(width, height, language, model, ver));
            DataUsageHelper.deleteOldRecord();
            DeviceIDManager.INSTANCE.eventXposed();
        }
    }

    /**
     * If getIsHideFirstRunPermissionDialogForever returns non-zero, the intent is handled at once.
     * Otherwise, when a splash is already visible, the new intent is ignored. In any other case it
     * is held and the splash shown again, and processPermission replays it later.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MJLogger.i("MainActivity", "onNewIntent ");
        initMapbox();
        if (AreaManagePrefer.getInstance().getIsHideFirstRunPermissionDialogForever() != 0) {
            handleNewIntent(intent);
        } else {
            Fragment screenFragment = null;
            if (fragmentManager != null) {
                screenFragment = fragmentManager.findFragmentByTag(SCREEN_FRAGMENT);
            }
            if (screenFragment != null && screenFragment.isVisible()) {
                return;
            }
            hasPendingIntent = true;
            pendingIntent = intent;
            showTableScreenFragment(firstRun);
        }
    }

    /**
     * Follows the same rule as onNewIntent. A non-zero setting refreshes now; otherwise, unless a
     * splash is visible, needRefreshOnRestart is set and the splash shown, so processPermission
     * refreshes later.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        MJLogger.i("MainActivity", "onRestart ");

        if (AreaManagePrefer.getInstance().getIsHideFirstRunPermissionDialogForever() != 0) {
            hideKeyboardIfNeeded();
        } else {
            Fragment screenFragment = null;
            if (fragmentManager != null) {
                screenFragment = fragmentManager.findFragmentByTag(SCREEN_FRAGMENT);
            }
            if (screenFragment != null && screenFragment.isVisible()) {
                return;
            }
            needRefreshOnRestart = true;
            showTableScreenFragment(firstRun);
        }
    }

    /**
     * When ProcessPrefer's disableXposed flag is set, XHelper.tryDisableXposed runs first, online
     * or not. Without a connection nothing else happens. With a device ID the dynamic config runs
     * at once; otherwise the device is registered first, and the config and
     * EventWriterImpl.onRegisterDone run in the registration callback.
     */
    private void checkDeviceAndConfig(boolean checkHasStateBoolean, boolean forceRefresh) {
        ProcessPrefer processPrefer = new ProcessPrefer();
        if (processPrefer.disableXposed()) {
            XHelper.tryDisableXposed();
        }

        if (DeviceTool.isConnected()) {
            if (DeviceIDManager.INSTANCE.hasDeviceID()) {
                DynamicConfigManager dynamicConfigManager = new DynamicConfigManager();
                dynamicConfigManager.dealConfigBusiness(checkHasStateBoolean, forceRefresh);
            } else {
                DeviceIDManager.INSTANCE.registerDevice((status) -> {
                    DynamicConfigManager dynamicConfigManager = new DynamicConfigManager();
                    dynamicConfigManager.dealConfigBusiness(checkHasStateBoolean, forceRefresh);
                    EventWriterImpl.getInstance().onRegisterDone(status);
                }, false);
            }
        }
    }

    /**
     * Compares year, month and day in the default calendar and time zone. Example: a stored time
     * of 23:50 yesterday and a current time of 00:05 today differ in day, so the result is false.
     */
    private boolean isSameDay(Date date) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(new Date());
        cal2.setTime(date);
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
                && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Sends the startup-time event once, then sets sStartTime to -2, which onPause also sets, so
     * nothing more is sent until it changes again. A value of -1 or a zero sOnCreateTime sends -1.
     * Otherwise duration = now - sOnCreateTime + sStartTime; created at 10,000 ms, focused at
     * 10,800 ms with sStartTime 300 gives 1,100 ms.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (StartTimeHolder.sStartTime != -2L) {
            if (StartTimeHolder.sStartTime == -1L || sOnCreateTime == 0) {
                long duration = -1;
                EventManager.getInstance().notifEvent(EVENT_TAG.APPLICATION_START_TIME, "", duration, EventParams.getProperty(Build.MODEL, splashType));
            } else {
                long duration = System.currentTimeMillis() - sOnCreateTime + StartTimeHolder.sStartTime;
                EventManager.getInstance().notifEvent(EVENT_TAG.APPLICATION_START_TIME, "", duration, EventParams.getProperty(Build.MODEL, splashType));
                MJLogger.d("MainActivity", "onWindowFocusChanged: start time is " + duration + ", process start time is " + StartTimeHolder.sStartTime);
            }
            StartTimeHolder.sStartTime = -2L;
        }
    }

    /**
     * Cancels queued splash-removal messages, clears ad statistics, closes the log, unregisters
     * the install receiver and dismisses a permission dialog still showing.
     */
    @Override
    protected void onDestroy() {
        mMainActivityDestroy = true;
        super.onDestroy();
        if (null != mainHandler) {
            mainHandler.removeMessages(99);
        }
        AdStatistics.getInstance().clearData();
        MJLogger.closeLog();
        unregisterInstallReceiver();
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    /**
     * Marks state as saved so removeTableFragment holds its transaction until onStart.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        stateSaved = true;
        MJLogger.i("MainActivity", "onSaveInstanceState");
    }

    @Override
    protected void onStop() {
        // Set before super.onStop so any removal requested from here on waits for onStart.
        stateSaved = true;
        super.onStop();
        MJLogger.i("MainActivity", "onStop");
    }

    /**
     * While the app is in the foreground, a network change runs the refresh routine one second
     * later through mainHandler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventOnNetWorkChange(NetWorkChangeEvent netWorkChangeEvent) {
        MJLogger.i("MainActivity", "eventOnNetWorkChange");
        // 当网络发生变化的时候
        if (!ActivityLifePrefer.getInstance().getIsAppBackground()) {
            reportAppEntry();
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideKeyboardIfNeeded();
                }
            }, 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 重置sStartTime
        StartTimeHolder.sStartTime = -2L;
        StartTimeHolder.sStartTimeSplash = -2L;
    }

    /**
     * Uploads the event log when the event reports that the app went to the background.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSyncClientID(AppIntoBackground appIntoBackground) {
        if (appIntoBackground != null && appIntoBackground.mIsBackground) {
            EventUploader.uploadEventLog();
        }
    }

    /**
     * Back is ignored while the splash is the top fragment in the content view. With an empty back
     * stack the task moves to the background instead of finishing.
     */
    @Override
    public void onBackPressed() {
        try {
            EventManager.getInstance().notifEvent(EVENT_TAG.RETURN_KEY_CLICK);
            androidx.fragment.app.Fragment fragment = fragmentManager.findFragmentById(android.R.id.content);
            if (!(fragment instanceof TableScreenFragment)) {
                int backStackEntryCount = fragmentManager.getBackStackEntryCount();
                if (backStackEntryCount == 0) {
                    moveTaskToBack(true);
                } else {
                    super.onBackPressed();
                }
            }
        } catch (Exception e) {
            MJLogger.e("MainActivity", e);
        }

    }

    /**
     * On return to the foreground, marks the ad first-start flag and refreshes the home fragment's
     * ad. The config is then checked with forceRefresh true if the last config request was today;
     * otherwise it is checked with false and SecurityTool.cleanOldData runs.
     */
    @Override
    public void onBackToForeground() {
        MJLogger.i("MainActivity", "main back to fore");

        MojiAdPreference mojiAdPreference = new MojiAdPreference();
        mojiAdPreference.setIsFirstStart(true);

        ShortMainFragment mainFragment = (ShortMainFragment) fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
        if (mainFragment != null) {
            mainFragment.updateCurrentFragmentAd();
        }

        UpdatePreferce preference = new UpdatePreferce();
        long checkTime = preference.getRequestConfigTime();
        if (isSameDay(new Date(checkTime))) {
            checkDeviceAndConfig(true, true);
        } else {
            MJLogger.i("MainActivity", "home to mainActivity");
            checkDeviceAndConfig(true, false);
            SecurityTool.cleanOldData();
        }

    }

    @Override
    public void onForeToBackground() {
        // Runs on a high-priority IO thread: sets the ad socket try count to 4, closes its link
        // and stores the current time in BadgePreference.
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                AdSocketManager.getInstance().mTryCount = 4;
                AdSocketManager.getInstance().cancleLink();
                BadgePreference.getInstance().setTime(System.currentTimeMillis());
            }
        }, ThreadType.IO_THREAD, ThreadPriority.HIGH);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Only the all-permissions and storage-group request codes are forwarded, and only to a
        // splash fragment found by tag.
        if (TableScreenFragment.PERMISSION_CODE_ALL == requestCode || TableScreenFragment.PERMISSION_CODE_STORAGE_GROUP == requestCode) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(SCREEN_FRAGMENT);
            if (fragment instanceof TableScreenFragment) {
                ((TableScreenFragment) fragment).onPermissionsDenied(requestCode, list);
            }
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        if (TableScreenFragment.PERMISSION_CODE_ALL == requestCode || TableScreenFragment.PERMISSION_CODE_STORAGE_GROUP == requestCode) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(SCREEN_FRAGMENT);
            if (fragment instanceof TableScreenFragment) {
                ((TableScreenFragment) fragment).onPermissionsGranted(requestCode, list);
            }
        }
    }

    /**
     * Returns early when there is no splash or it is already removing or detached. Off the main
     * thread it reposts itself through message 99 with no delay. On the main thread it commits
     * only while state is unsaved, otherwise keeps the transaction for onStart. Either way it then
     * posts ShowLocationDialogInNeedEvent, and SplashDismissEvent 500 ms later.
     */
    private void removeTableFragment() {
        if (tableScreenFragment == null) {
            return;
        }
        if (tableScreenFragment.isRemoving() || tableScreenFragment.isDetached()) {
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            scheduleRemoveTableFragment(0);
            return;
        }
        MJLogger.i("MainActivity", "removeTableFragment ");
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(tableScreenFragment);
            // 状态已保存时不能提交，避免 IllegalStateException
            if (!stateSaved) {
                MJLogger.i("MainActivity", "removeTableFragment commitNow");
                transaction.commit();
                // The field is cleared only after a real commit, so a deferred removal still finds
                // the splash in later checks.
                tableScreenFragment = null;
            } else {
                MJLogger.i("MainActivity", "removeTableFragment save pending Transaction");
                //存起来 下次onstart 再使用
                pendingTransaction = transaction;
            }

        } catch (IllegalStateException e) {
            MJLogger.e("MainActivity", e);
        }
        Bus.getInstance().post(new ShowLocationDialogInNeedEvent());

        MJLogger.d("zdxblock", "---removeTableFragment");
        // new Handler() binds to the current looper, which is the main one here because calls from
        // other threads returned above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bus.getInstance().post(new SplashDismissEvent());
            }
        }, 500);

    }

    @Override
    protected void onResume() {
        try {
            // Exceptions from super.onResume are logged and swallowed rather than thrown.
            super.onResume();
        } catch (Exception e) {
            MJLogger.e("MainActivity", e);
        }
        MJLogger.v("zdxtest", "  onresume---1111  " + isFromWxMiniProgram + "  isFromNotification--   " + isFromNotification);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MJLogger.i("MainActivity", "onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode);
        MJLogger.i("MainActivity", "onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode);
        // Result codes 222, 299 and 112 are checked before the request code and take precedence.
        // Any of them removes the splash and replaces home. A return from one of the three
        // location settings requests sets shouldForceRefresh false and forwards the request code
        // to permissionSettingResult; every other result sets it true.
        if (resultCode == 222 || resultCode == 299 || resultCode == 112) {
            MJLogger.i("MainActivity", "onActivityResult remove splash");
            removeTableFragment();
            showShortMainFragment(true);
        } else if (requestCode == LocationPermissionManager.REQUEST_CODE_SETTING_PERMISSION_FROM_ACTIVITY ||
                requestCode == LocationPermissionManager.REQUEST_CODE_SETTING_PERMISSION_FROM_FRAGMENT ||
                requestCode == LocationPermissionManager.REQUEST_CODE_SETTING_PERMISSION_FROM_RADAR) {
            shouldForceRefresh = false;
            if (null != permissionSettingResult) {
                permissionSettingResult.setValue(requestCode);
            }
        } else {
            shouldForceRefresh = true;
        }
        MJLogger.d("syf", "mShouldForceRefresh" + shouldForceRefresh);
    }


    @Override
    protected void onStart() {
        super.onStart();
        MJLogger.i("MainActivity", "onStart");
        // Clears stateSaved, then commits any removal held by removeTableFragment and runs it at
        // once. The field is cleared even when the commit throws, so that transaction is not tried
        // again.
        stateSaved = false;
        if (pendingTransaction != null) {
            MJLogger.i("MainActivity", "onStart execute PendingTransaction");
            try {
                pendingTransaction.commit();
                fragmentManager.executePendingTransactions();
                tableScreenFragment = null;

            } catch (IllegalStateException e) {
                MJLogger.e("MainActivity", e);
            }
            pendingTransaction = null;
        }
    }

    /**
     * Moves splash removal to the main looper: MainHandler turns message 99 into a
     * removeTableFragment call.
     */
    private void scheduleRemoveTableFragment(int delayMillis) {
        reportAppEntry();
        mainHandler.sendMessageDelayed(mainHandler.obtainMessage(99), delayMillis);
    }

    public MutableLiveData<Integer> getPermissionSettingResult() {
        if (permissionSettingResult == null) {
            permissionSettingResult = new MutableLiveData<>();
        }

        return permissionSettingResult;
    }

    /**
     * Opens this app's system details page for a result. Earlier observers are dropped first, so
     * only the new one reacts. When onActivityResult later sets the activity request code and home
     * is not yet shown, the observer closes the permission dialog and adds the home fragment.
     */
    private void openAppSettings() {
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);

            //仅允许一次result 监听事件
            if (permissionSettingResult != null) {
                permissionSettingResult.removeObservers(this);
            }

            permissionSettingResult = getPermissionSettingResult();

            permissionSettingResult.observe(this, integer -> {

                if (!shortMainShown) { //主页未加载完成
                    if (integer == LocationPermissionManager.REQUEST_CODE_SETTING_PERMISSION_FROM_ACTIVITY) {
                        if (permissionDialog != null && permissionDialog.isShowing()) {
                            permissionDialog.dismiss();
                        }

                        showShortMainFragment(false);
                    }
                }
            });
            startActivityForResult(intent, LocationPermissionManager.REQUEST_CODE_SETTING_PERMISSION_FROM_ACTIVITY);
        } catch (ActivityNotFoundException e) {
            MJLogger.e("MainActivity", e);
        }
    }
}
