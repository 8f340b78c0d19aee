/*
 * Base activity for the app's screens: it routes the base context through ContextLanguageHelper,
 * sets up the status bar, registers with Bus when asked, and sends users who have not yet seen the
 * agreement to ShortMainActivity. It also tracks when the whole app moves between foreground and
 * background. onStop compares the start and stop counts in ActivityLifePrefer, and when they are
 * equal it saves the time and a background flag in DefaultPrefer and marks the app inactive. The
 * next onResume of any subclass sees it is inactive and notifies listeners. If the app was away
 * long enough, that resume also posts a splash refresh. Entry events are reported once per return,
 * and onNewIntent suppresses the duplicate that reportAppEntry would otherwise send.
 */
package com.dradenix.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.eguan.monitor.EguanMonitorAgent;
import com.dradenix.bus.Bus;
import com.dradenix.helper.ContextLanguageHelper;
import com.dradenix.preferences.ActivityLifePrefer;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.screenmonitor.TakeScreenshotBack;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.statistics.FunctionStat;
import com.dradenix.storage.MJStorage;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.preferences.ToolPrefer;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.toast.PatchedToast;
import com.q.Qt;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MJActivity extends FragmentActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Measured in seconds: onResume divides the elapsed milliseconds by 1000 before comparing, so
     * 900 means a splash refresh needs at least 15 minutes in the background.
     */
    public static final long DELAY_TO_LAST_FOREGROUND = 900;
    /**
     * 免检查标记
     */
    public static final String NO_NEED_CHECK = "no_need_check";
    //当前类是否需要发送事件
    protected boolean mCurrentActivityNeedEvent = false;
    //是否是主页面首次进入
    protected boolean mMainActivityDestroy = true;
    //是否已在onNewIntent中上报过入口
    private boolean hasEntryFromIntent = false;
    /**
     * Optional listener for subclasses: onResume calls onBackToForeground when the app returns,
     * and onStop calls onForeToBackground when it leaves; null is skipped.
     */
    protected ISwitchFrontAndBack mISwitchFrontAndBack;
    /**
     * Read for the monitoring switch, the VIP check, the channel and the develop-mode splash
     * interval; onResume and getSplashTime recreate it if it is null.
     */
    private ProcessPrefer processPrefer = new ProcessPrefer();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource lookup in this activity then goes through the context that
        // ContextLanguageHelper returns.
        super.attachBaseContext(ContextLanguageHelper.attachBaseContext(newBase));
    }

    protected void setStatusBarColor() {
        DeviceTool.setStatusBarColor(getWindow());
    }

    protected void setStatusBarColor(final boolean checkVersion, final boolean systemDecorsFits,
                                     final boolean colorFull,
                                     @ColorRes final int colorId) {
        DeviceTool.setStatusBarColor(getWindow(), checkVersion, systemDecorsFits,
                colorFull, colorId);
    }

    protected void setStatusBarDarkText() {

    }

    /**
     * A non-empty tag makes onResume and onPause send EventManager page start and end events; null
     * or empty sends none.
     */
    protected String getPageTag() {
        //若要使用统计 请复写此方法
        return null;
    }

    /**
     * Read in both onCreate and onDestroy, so it must return the same value each time or register
     * and unregister will not pair up.
     */
    protected boolean useEventBus() {
        return false;
    }

    /**
     * When true and ToolPrefer says the agreement was never shown, onCreate opens
     * ShortMainActivity and finishes this activity.
     */
    protected boolean checkAgreement() {
        return true;
    }

    public void toast(final String string) {
        PatchedToast.makeText(getBaseContext(), string, Toast.LENGTH_LONG).show();
    }

    public Bitmap getBitmapById(final int sourceId) {
        return getBitmapById(sourceId, null);
    }

    /**
     * Decodes the raw resource with the given options (null means defaults) and returns whatever
     * decodeStream yields, which is null for undecodable data; the stream is closed in every case,
     * and a close failure is only logged.
     */
    public Bitmap getBitmapById(final int sourceId, final BitmapFactory.Options options) {
        final InputStream inputStream = getResources().openRawResource(sourceId);
        try {
            return BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                MJLogger.e("MJActivity", e);
            }
        }
    }

    /**
     * Resolves the string id, then shows it through the String overload as a long toast.
     */
    public void toast(final int messageId) {
        toast(getString(messageId));
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this closing animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.activity_close_left_in, R.anim.activity_close_left_out);
    }

    /**
     * 是否开启透明状态栏
     *
     * @return default return true
     */
    protected boolean needTransparentStatusBar() {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Cleared first, so an intent without "where" leaves the next reportAppEntry free to
        // report on its own.
        hasEntryFromIntent = false;
        final String where = intent != null ? intent.getStringExtra("where") : null;
        if (!TextUtils.isEmpty(where)) {
            final String callUpSource = intent.getStringExtra("callUpSource");
            if (!TextUtils.isEmpty(callUpSource)) {
                EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_ENTRY_FROM, where, EventParams.getProperty(callUpSource));
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_ENTRY_FROM, where);
            }
            // The next reportAppEntry call, on return to the foreground, skips its entry and
            // channel events once, so this entry is not counted twice.
            hasEntryFromIntent = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置透明状态栏
        if (needTransparentStatusBar()) {
            DeviceTool.setTransparentStatusBar(getWindow());
        }
        if (useEventBus()) {
            Bus.getInstance().register(this);
        }
        functionStat = FunctionStat.instance();
        // Must run before onStop, which reads stat_index and statProperties to report time spent.
        initStatIndex();
        Intent intent = getIntent();
        if (intent != null) {
            // The OR keeps a true value already set through setNoNeedCheck before super.onCreate.
            noNeedCheck = intent.getBooleanExtra(NO_NEED_CHECK, false) || noNeedCheck;
        }
        if (noNeedCheck) {
            return;
        }
        try {
            // Any exception from reading the preference or starting the activity is logged, and
            // the activity stays open.
            if (checkAgreement() && !new ToolPrefer().getShowedAgree()) {
                jumpToMainActivity();
                finish();
            }
        } catch (Throwable t) {
            MJLogger.e("MJActivity", t);
        }
    }

    /**
     * Only takes effect if called before super.onCreate, because onCreate reads the flag just
     * once.
     */
    protected void setNoNeedCheck(boolean noNeedCheck) {
        this.noNeedCheck = noNeedCheck;
    }

    /**
     * 跳转到首页
     */
    private void jumpToMainActivity() {
        Intent intent = new Intent();
        // The target is named by a class-name string, so it is resolved only when startActivity
        // runs.
        intent.setComponent(new ComponentName(this, "com.dradenix.mjweather.ShortMainActivity"));
        startActivity(intent);
    }

    protected boolean checkPermission() {
        return true;
    }

    private void initStatIndex() {
        Intent intent = getIntent();
        // With no intent both fields stay null, and onStop's isEmpty check then skips the time
        // report.
        if (getIntent() == null) {
            return;
        }
        //stat_index 存放格式为:type-随便index-随便index，type暂时可以是circle、video、article
        stat_index = intent.getStringExtra("stat_index");
        // Each activity gets its own object; onStop adds property1 to it before reporting.
        statProperties = new JSONObject();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
        String pageTag = getPageTag();
        if (!TextUtils.isEmpty(pageTag)) {
            EventManager.onPageStart(pageTag);
        }

        if (processPrefer.getEguanStatus()) {
            EguanMonitorAgent.getInstance().onResume(this);
        }
        if (MJLogger.isDevelopMode()) {
            MJLogger.d("View-current", "current view is (" + getClass().getSimpleName() + ".java:1) click me for jump source file.");
        }
        BasePreferences preferences = new DefaultPrefer();
        ActivityLifePrefer preference = ActivityLifePrefer.getInstance();
        // First resume since the application was created. isActive is set true here so that the
        // branch below does not also fire on this same resume.
        if(preference.getIsFirstCreateApplication()){
            if (mCurrentActivityNeedEvent) {
                reportAppEntry();
            }
            preference.setIsFirstCreateApplication(false);
            preference.setIsActive(true);
        }
        // onStop sets isActive to false when the app goes to the background, so this branch runs
        // on the first resume after the app comes back.
        if(!preference.getIsActive()){
            preference.setIsActive(true);
            if (mISwitchFrontAndBack != null) {
                mISwitchFrontAndBack.onBackToForeground();
            }
            EventBus.getDefault().post(new AppStateChangeEvent(true));
            functionStat.setForeground(true);
            // Both values are written by onStop when the app goes to the background.
            final boolean isAppInBackground = preferences.getBoolean(DefaultPrefer.KeyConstant.IS_APP_IN_BACKGROUND, false);
            final long timeForToBackground = preferences.getLong(DefaultPrefer.KeyConstant.TIME_FORE_TO_BACKGROUND, 0L);
            if (isAppInBackground) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_SPLASH_SHOW_TYPE, "4");
                if (!isFromWxMiniProgram && timeForToBackground > 0) {
                    long dValue = System.currentTimeMillis() - timeForToBackground;
                    // Example: the app left at T and resumed at T+960000 ms, so 960 >= 900 and the
                    // splash event is posted; at T+899999 ms the integer division gives 899, and
                    // nothing is posted.
                    if ((dValue / 1000) >= getSplashTime()) {
                        int isNotification = isFromNotification ? 1 : 0;
                        if (processPrefer == null) {
                            processPrefer = new ProcessPrefer();
                        }
                        if (!processPrefer.getIsVip()) {
                            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_SPLASH_AD_SW, "1");
                        }
                        EventBus.getDefault().post(new UpdateSplashAdEvent().setIsFromNotification(isNotification));
                    }
                }
                // Cleared after each return, so the next return is not treated as coming from a
                // mini program or a notification.
                isFromWxMiniProgram = false;
                isFromNotification = false;
            }
            reportAppEntry();
        }
        // Cleared on every resume, so only the first resume after going to the background sees
        // true.
        preferences.setBoolean(DefaultPrefer.KeyConstant.IS_APP_IN_BACKGROUND, false);
        // Restarted on each resume, so onStop measures only the time since the last resume.
        mStartTime = System.currentTimeMillis();
        Qt.appStart(this);
        isResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        String pageTag = getPageTag();
        if (!TextUtils.isEmpty(pageTag)) {
            EventManager.onPageEnd(pageTag);
        }
        if (processPrefer.getEguanStatus()) {
            EguanMonitorAgent.getInstance().onPause(this);
        }
        Qt.appHidden(this);
        isResume = false;
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, paired with the registration in onCreate.
        if (useEventBus()) {
            Bus.getInstance().unRegister(this);
        }
        isDestroy = true;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        try {
            // Exceptions from back handling are logged instead of crashing; the keyboard is hidden
            // only if super returns normally.
            super.onBackPressed();
            hideKeyboardIfNeeded();
        } catch (Exception e) {
            MJLogger.e("MJActivity", e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs for touches that no child view consumed, hiding the keyboard before default
        // handling.
        hideKeyboardIfNeeded();
        return super.onTouchEvent(event);
    }

    private void hideKeyboardIfNeeded() {
        if (getCurrentFocus() != null) {
            DeviceTool.hideKeyboard(getCurrentFocus());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions gets this activity as its callbacks, so the two empty hooks below can be
        // overridden; MJStorage also receives every result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        MJStorage.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Screen size is recomputed before super handles the new configuration.
        DeviceTool.resetScreenSize(this);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns seconds. In develop mode it reads DEVELOP_SPLASH_TIME from ProcessPrefer, defaulting
     * to 900; otherwise it always returns 900.
     */
    public long getSplashTime() {
        if (processPrefer == null) {
            processPrefer = new ProcessPrefer();
        }
        if (MJLogger.isDevelopMode()) {
            MJLogger.v("AdSplashRequestCallback", " 测试环境 前后台切换请求时间间隔  " + processPrefer.getLong(ProcessPrefer.KeyConstant.DEVELOP_SPLASH_TIME, DELAY_TO_LAST_FOREGROUND));
            return processPrefer.getLong(ProcessPrefer.KeyConstant.DEVELOP_SPLASH_TIME, DELAY_TO_LAST_FOREGROUND);
        } else {
            return DELAY_TO_LAST_FOREGROUND;
        }
    }

    /**
     * 上报主页入口
     */
    private void reportAppEntry() {
        // Reads "where" from getIntent, which onNewIntent does not replace. The extra is removed
        // after one report, so later calls report "screen_icon", and the channel defaults to
        // "4999".
        if (!hasEntryFromIntent) {
            Intent intent = getIntent();
            final String where = intent != null ? intent.getStringExtra("where") : null;
            if (!TextUtils.isEmpty(where)) {
                final String callUpSource = intent.getStringExtra("callUpSource");
                if (!TextUtils.isEmpty(callUpSource)) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_ENTRY_FROM, where, EventParams.getProperty(callUpSource));
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_ENTRY_FROM, where);
                }
                intent.removeExtra("where");
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_ENTRY_FROM, "screen_icon");
            }

            EventManager.getInstance()
                    .notifEvent(EVENT_TAG.APPLICATION_CHANNEL, processPrefer.getString(ProcessPrefer.KeyConstant.CHANNEL, "4999"));
        }
        // Reset so that a report from onNewIntent suppresses only one call.
        hasEntryFromIntent = false;
        // "1" is sent once per instance that sets mCurrentActivityNeedEvent; after that the flag
        // is false and every later call sends "2".
        if (mCurrentActivityNeedEvent && mMainActivityDestroy) {
            //主页面首次进入
            mMainActivityDestroy = false;
            EventManager.getInstance().notifEvent(EVENT_TAG.APPLICATION_OPEN, "1");
        } else {
            //非主页面首次进入
            EventManager.getInstance().notifEvent(EVENT_TAG.APPLICATION_OPEN, "2");
        }
    }



    /**
     * Null when getIntent returned null in onCreate.
     */
    private JSONObject statProperties;
    private String stat_index;
    /**
     * 记录activity打开时间
     */
    protected long mStartTime = System.currentTimeMillis();
    /**
     * Reports each captured screenshot's file path as a SCREENSHOT_SHARE event.
     */
    public static class MJTakeScreenshort implements TakeScreenshotBack {

        @Override
        public void onCapture(String filePath) {
            EventManager.getInstance().notifEvent(EVENT_TAG.SCREENSHOT_SHARE, filePath);
        }
    }
    /**
     * Set to true in onDestroy before super.onDestroy runs.
     */
    public boolean isMJActivityDestroyed() {
        return isDestroy;
    }

    /**
     * True from the end of onResume until onPause.
     */
    public boolean isResum() {
        return isResume;
    }

    private boolean isDestroy;
    private boolean isResume = false;
    private boolean noNeedCheck = false;

    /**
     * Example: 3 starts and 2 stops gives true; 3 and 3 gives false, which onStop treats as the
     * app going to the background.
     */
    protected boolean isAppOnForeground() {
        int startCount = ActivityLifePrefer.getInstance().getStartCount();
        int stopCount = ActivityLifePrefer.getInstance().getStopCount();
        MJLogger.i("isAppOnForeground", (startCount + ":" + stopCount));
        return startCount > stopCount ;
    }
    /**
     * Assigned in onCreate and toggled on each foreground change.
     */
    private FunctionStat functionStat;
    /**
     * Subclasses set these; onResume reads them for the splash decision, and both onResume and
     * onStop clear them.
     */
    protected boolean isFromWxMiniProgram = false;
    protected boolean isFromNotification = false;

    @Override
    protected void onStop() {
        super.onStop();
        if (!TextUtils.isEmpty(stat_index)) {
            // Exactly three parts are required. Example: "video-12-7" reports INDEX_VIDEO_TIME
            // with label "12" and property1 "7"; an unknown type or a fourth part reports nothing.
            String[] indexs = stat_index.split("-");
            try {
                if (indexs.length == 3) {
                    EVENT_TAG eventTag = null;
                    if ("circle".equals(indexs[0])) {
                        eventTag = EVENT_TAG.INDEX_CIRCLE_TIME;
                    } else if ("video".equals(indexs[0])) {
                        eventTag = EVENT_TAG.INDEX_VIDEO_TIME;
                    } else if ("article".equals(indexs[0])) {
                        eventTag = EVENT_TAG.INDEX_ARTICLE_TIME;
                    }
                    long endTime = System.currentTimeMillis();
                    // Zero or negative durations are skipped; the reported duration uses a fresh
                    // currentTimeMillis reading.
                    if (eventTag != null && endTime > mStartTime) {
                        EventManager.getInstance()
                                .notifEvent(eventTag, indexs[1],
                                        System.currentTimeMillis() - mStartTime,
                                        statProperties.put("property1", indexs[2]));
                    }
                }
            } catch (Exception e) {
                MJLogger.e("stat_index", e.getMessage());
            }
        }
        // Equal start and stop counts mean no activity is visible, so the time and flag that
        // onResume reads on return are stored here.
        if (!isAppOnForeground()) {
            MJLogger.d("zdxtest", "Activity前台进入后台。。。。。");
            isFromWxMiniProgram = false;
            isFromNotification = false;
            BasePreferences preferences = new DefaultPrefer();
            ActivityLifePrefer.getInstance().setIsActive(false);
            preferences.setLong(DefaultPrefer.KeyConstant.TIME_FORE_TO_BACKGROUND, System.currentTimeMillis());
            preferences.setBoolean(DefaultPrefer.KeyConstant.IS_APP_IN_BACKGROUND, true);
            if (mISwitchFrontAndBack != null) {
                mISwitchFrontAndBack.onForeToBackground();
            }
            EventBus.getDefault().post(new AppStateChangeEvent(false));
            functionStat.setForeground(false);
        }

    }
}
