/*
 * Builds and runs the cold-start splash screen. It inflates one layout and then shows one of
 * several things: a full-screen SplashAD, a half-screen NativeAD drawn into its own views, or an
 * ad described by AdSplash. An AdSplash can be a full image, a shake pair, a native layout, or a
 * video that is handed to the listener. Callers set the activity, listeners and options, call
 * createView to bind the views, and then call one of the fillData overloads. loadThirdGdtAd can
 * pre-request the full-screen SDK ad, so that fillData(data, true) only has to reveal it.
 * Failures, skips, the end of the countdown and several click paths call finish, which notifies
 * OnFinishListener at most once; a worker thread and countdownHandler share the volatile countdown
 * and lastTick fields to drive the skip label.
 */
package com.dradenix.mjad.splash.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.mjad.R;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.view.AbsAdViewCreater;
import com.dradenix.mjad.base.view.AdPressImageView;
import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.MojiAdShowType;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.splash.SensorManagerHelper;
import com.dradenix.mjad.splash.control.SplashAdControl;
import com.dradenix.mjad.splash.control.SplashSmallGdtAdControl;
import com.dradenix.mjad.splash.data.AdMojiSplash;
import com.dradenix.mjad.splash.data.AdSplash;
import com.dradenix.mjad.splash.data.AdSplashShakeInfo;
import com.dradenix.mjad.splash.data.AdSplashThird;
import com.dradenix.mjad.splash.data.AdSplashVideo;
import com.dradenix.mjad.statistics.AdRateOfRequestStat;
import com.dradenix.mjad.statistics.AdSDKConsumeTimeRequestStat;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjad.third.gdt.MJGDTNativeAdListener;
import com.dradenix.mjad.util.AdFileUtil;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.statistics.EVENT_RECEIVER;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.permission.group.PermissionGroupCompat;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.util.AdError;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类能力包括
 * 冷启动闪屏区域
 * 冷启动三方闪屏区域
 */
public class SplashViewCreater extends AbsAdViewCreater<AdMojiSplash> {
    public static final String AD_SPLASH = "ad_splash";
    public static final String IF_SHOW_DEFAULT = "if_show_default";
    /**
     * 三方的闪屏
     */
    private RelativeLayout gdtSkipLayout;
    /**
     * 三方闪屏跳过的按钮
     */
    private TextView gdtSkipText;
    /**
     * 墨迹闪屏跳过的按钮
     */
    private TextView splashSkipText;
    /**
     * 全屏的三方闪屏的展示区域
     */
    private RelativeLayout fullGdtLayout;
    /**
     * 三方填充原生的广告的容器
     */
    private RelativeLayout smallGdtLayout;
    //广告标签容器
    private LinearLayout adLogoLayout;
    //广告标签图片
    private ImageView adLogoImage;
    //半屏广告标签容器
    private LinearLayout halfAdLogoLayout;
    //半屏广告标签图片
    private ImageView halfAdLogoImage;
    //闪屏背景图
    private ImageView bgImage;
    //摇一摇标签容器
    private RelativeLayout shakeLogoLayout;
    //摇一摇logo
    private ImageView shakeLogoImage;
    /**
     * 原生广告随机背景图的下标
     */
    private int bgIndex;
    /**
     * Control for the ad shown through showMojiAd, created there for each ad. It records show,
     * close and click, and a non-null value is one of the conditions for the first click branch in
     * setClickListeners.
     */
    private SplashAdControl splashAdControl;
    /**
     * Created only in showNativeThirdAd. When set, showSmallGdtBitmap records the show on it
     * rather than on splashAdControl. The skip button records close on it only when
     * splashAdControl is null.
     */
    private SplashSmallGdtAdControl smallGdtAdControl;
    /**
     * The ad currently handled by showMojiAd. showSplashByType, onAdShown, showFullBitmap,
     * updateSkipText and the click handler all read it, so it must be assigned before any of them
     * runs.
     */
    private AdSplash adSplash;
    /**
     * Native third-party ad set by showNativeThirdAd. Together with smallGdtAdControl and a loaded
     * tencentAd, it enables the second branch of the clickView handler.
     */
    private AdSplashThird adSplashThird;
    /**
     * Container that the full-screen SplashAD renders into. Touches on it are also recorded by
     * recordTouch.
     */
    private ViewGroup gdtSplashContainer;
    /**
     * Needed for both SplashAD requests. When it is null, the full-screen paths fall back or
     * finish, and loadThirdGdtAd reports failure -1; set it with setActivity before filling data.
     */
    private Activity activity;
    /**
     * Root view inflated by createView. Its context is preferred when building SplashAdControl,
     * and it is hidden when a video splash is handed off.
     */
    private View adView;
    /**
     * Created lazily in showShakeSplash and reused. It is stopped on every finish call, including
     * repeated ones.
     */
    private SensorManagerHelper sensorManagerHelper;
    /**
     * Time in ms of the last accepted shake, used for the 350 ms throttle in showShakeSplash.
     */
    private long lastShakeTime = 0;
    /**
     * 刘海屏顶部安全区域的高度
     */
    private int safeInsetsTop;
    /**
     * 点击区域
     */
    private RelativeLayout clickView;
    /**
     * Shown for every non-5 show type. onAdShown shows exactly one of this and fullStyleLogoImage.
     */
    private ImageView splashLogoImage;
    /**
     * Logo used only for show type 5. On API 28 and above its layout is rebuilt below the display
     * cutout in setUpView.
     */
    private ImageView fullStyleLogoImage;
    /**
     * The value -999 means no touch has been recorded. recordTouch overwrites the four
     * coordinates, and the click handler copies the down point into any up value still at -999.
     */
    private int downX = -999;
    private int downY = -999;
    private int upX = -999;
    private int upY = -999;
    /**
     * Display time in ms. It starts as splashTimeout and is replaced by adSplash.showTime in
     * showMojiAd; onAdShown divides it by 1000 to seed countdown.
     */
    private long showDuration;
    /**
     * Default time in ms. It seeds showDuration and, divided by 1000, the 3-second countdown of
     * the half-screen native layout.
     */
    private int splashTimeout = 3000;
    /**
     * Passed as the last SplashAD argument in the three-argument fillData only. loadThirdGdtAd
     * passes a fixed 1500 instead; change it with setThirdTimeOut.
     */
    private int thirdTimeout = 200;
    /**
     * Read by setUpView and by showMojiAd, so setIfShowDefault has to be called before createView
     * to affect the first background.
     */
    private boolean showDefault = true;
    /**
     * Cleared by the first accepted click so that clickView, and smallGdtClickImage which
     * delegates to it, act only once.
     */
    private boolean canClick = true;
    /**
     * Guard that makes finish notify the listener only on its first call.
     */
    private boolean isFinished;
    /**
     * 是否是三方的开屏请求
     */
    private boolean isLoadThirdAd;
    /**
     * Count last posted by the worker thread. The worker will not post again until the handler has
     * changed countdown, so each value produces one message.
     */
    private volatile int lastTick = 0;
    /**
     * Seconds left on the skip label. onAdShown and showSmallGdtBitmap write it, the handler
     * decrements it on its own thread, and the worker thread reads it, which is why it is
     * volatile.
     */
    volatile int countdown = 3;
    /**
     * Copied from the native ad when its background loads. updateSkipText uses it only when
     * thirdShowType is 4.
     */
    private boolean showAdSign = false;
    /**
     * 服务端返回的第三方广告下发的类型
     */
    private int thirdShowType = 3;
    private AdPressImageView smallGdtClickImage;
    private LinearLayout clickContainer;
    private RelativeLayout skipLayout;
    private ImageView smallGdtImage;
    /**
     * Stays null if the cast in setUpView throws. showSmallGdtSplash wraps every use in a try
     * block.
     */
    private StarBar starBar;
    private TextView smallGdtTitle;

    /**
     * Set to null after the first onSplashFinish, so a listener is notified at most once.
     */
    private OnFinishListener finishListener;
    private OnViewShowListener viewShowListener;

    /**
     * Shares the vertical space with clickView through weights set in applyClickArea.
     */
    private RelativeLayout bottomLayout;

    /**
     * 倒计时消息处理
     */
    final Handler countdownHandler = new Handler() {
        // Only what 1 is ever sent, by the worker threads in onAdShown and showSmallGdtBitmap.
        // Each message shows the current count and then decrements it; the message that finds
        // countdown at 0 finishes instead. Starting from 3, the labels read 3, 2 and 1 about a
        // second apart, then finish runs and countdown becomes -1, which also ends the worker
        // loop. The Handler has no explicit Looper, so it runs on the thread that constructed this
        // object.
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 1:
                    if (countdown <= 0) {
                        finish(false);
                        countdown--;
                    } else {
                        updateSkipText();
                        countdown--;
                    }
                    break;
            }
        }
    };

    public SplashViewCreater(final Context context) {
        super(context);
    }

    /**
     * Must be called before createView, because setUpView reads showDefault to choose the
     * background. showMojiAd reads it again when an image ad is shown.
     */
    public void setIfShowDefault(boolean isShow) {
        this.showDefault = isShow;
    }

    /**
     * Binds every view by id and applies the default background. It is also the only place that
     * sets showDuration back to splashTimeout. On API 28 and above it also moves the skip buttons
     * and logos below the display cutout.
     */
    @Override
    protected void setUpView(final View view) {
        gdtSkipLayout = (RelativeLayout) view.findViewById(R.id.rl_gdt_skip);
        gdtSkipText = (TextView) view.findViewById(R.id.tv_gdt_skip);
        splashSkipText = (TextView) view.findViewById(R.id.tv_splash_skip);
        fullGdtLayout = (RelativeLayout) view.findViewById(R.id.rl_gdt_full_splash);
        smallGdtTitle = (TextView) view.findViewById(R.id.tv_small_gdt_title);
        smallGdtClickImage = (AdPressImageView) view.findViewById(R.id.iv_small_gdt_click);
        smallGdtLayout = (RelativeLayout) view.findViewById(R.id.rl_gdt_small_splash);
        // If the lookup or cast throws, starBar stays null and layout setup continues.
        try {
            starBar = (StarBar) view.findViewById(R.id.starBar);
        } catch (Exception e) {

        }
        smallGdtImage = (ImageView) view.findViewById(R.id.iv_small_gdt_splash);
        clickContainer = (LinearLayout) view.findViewById(R.id.ll_click_container);
        skipLayout = (RelativeLayout) view.findViewById(R.id.rl_layout_skip);
        gdtSplashContainer = (ViewGroup) view.findViewById(R.id.rl_gdt_splash);
        bgImage = (ImageView) view.findViewById(R.id.imageView_bg);
        shakeImage1 = (ImageView) view.findViewById(R.id.iv_shake_1);
        shakeImage2 = (ImageView) view.findViewById(R.id.iv_shake_2);
        shakeLayout = (RelativeLayout) view.findViewById(R.id.ll_shake);
        shakeLogoLayout = (RelativeLayout) view.findViewById(R.id.rl_shake_logo);
        shakeLogoImage = (ImageView) view.findViewById(R.id.iv_shake_logo);
        clickView = (RelativeLayout) view.findViewById(R.id.click_view);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.layout_bottom);
        splashLogoImage = (ImageView) view.findViewById(R.id.iv_splash_logo);
        fullStyleLogoImage = (ImageView) view.findViewById(R.id.iv_splash_full_style_moji_logo);
        adLogoLayout = (LinearLayout) view.findViewById(R.id.ll_ad_logo);
        adLogoImage = (ImageView) view.findViewById(R.id.iv_ad_logo);
        halfAdLogoLayout = (LinearLayout) view.findViewById(R.id.ll_half_ad_logo);
        halfAdLogoImage = (ImageView) view.findViewById(R.id.iv_half_ad_logo);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {//兼容刘海屏，调整参数
            // getRootWindowInsets returns null while the view is not attached to a window. The 100
            // ms delay gives the view time to attach, and the log records whether the insets were
            // still null.
            view.postDelayed(() -> {
                WindowInsets windowInsets = view.getRootView().getRootWindowInsets();
                MJLogger.d("SplashViewCreater", "windowInsets: " + (windowInsets == null));
                //适配刘海屏,获取刘海屏区域安全顶部高度
                safeInsetsTop = DeviceTool.getTopDisPlayCutoutHeight(windowInsets);
                MJLogger.d("SplashViewCreater", "mSafeInsetsTop: " + safeInsetsTop);
                //适配刘海屏，调整各个控件
                RelativeLayout.LayoutParams gdtSkipParams = (RelativeLayout.LayoutParams) gdtSkipLayout.getLayoutParams();
                gdtSkipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                gdtSkipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // The top margin is the cutout height plus 20dp. For example, an 80 px cutout at
                // density 3 gives 80 + 60 = 140 px.
                gdtSkipParams.setMargins(0, safeInsetsTop + DeviceTool.dp2px(20), DeviceTool.dp2px(10), 0);
                gdtSkipLayout.setLayoutParams(gdtSkipParams);
                RelativeLayout.LayoutParams skipLayoutParams = (RelativeLayout.LayoutParams) skipLayout.getLayoutParams();
                skipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                skipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                skipLayoutParams.setMargins(0, safeInsetsTop + DeviceTool.dp2px(20), DeviceTool.dp2px(10), 0);
                skipLayout.setLayoutParams(skipLayoutParams);
                RelativeLayout.LayoutParams adLogoParams = (RelativeLayout.LayoutParams) adLogoLayout.getLayoutParams();
                adLogoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                adLogoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                adLogoParams.setMargins(DeviceTool.dp2px(10), safeInsetsTop + DeviceTool.dp2px(20), 0, 0);
                adLogoLayout.setLayoutParams(adLogoParams);
                // New 124x22dp params replace the existing ones, so any size set in the layout
                // file for fullStyleLogoImage is overridden.
                RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(DeviceTool.dp2px(124), DeviceTool.dp2px(22));
                logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                logoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                logoParams.setMargins(DeviceTool.dp2px(10), safeInsetsTop + DeviceTool.dp2px(20), 0, 0);
                fullStyleLogoImage.setLayoutParams(logoParams);
            }, 100);
        }

        // Resets the display time to 3000 ms. An image ad later overwrites it with its own
        // showTime in showMojiAd.
        showDuration = splashTimeout;
        //设置闪屏默认背景
        if (showDefault) {
            bgImage.setImageResource(R.drawable.splash_layers_simple);
            bgImage.setVisibility(View.VISIBLE);
        } else {
            bgImage.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates layout_splash_ad, binds the views and wires the listeners. Every fillData overload
     * and loadThirdGdtAd touches the bound fields, so this must run first.
     */
    @Override
    public View createView(final AdMojiSplash data, final String viewType) {
        adView = getView(R.layout.layout_splash_ad);
        setUpView(adView);
        setClickListeners();
        return adView;
    }

    @Override
    public void update(final AdMojiSplash data, final String viewType) {
    }

    /**
     * Delegates with isLoadThirdAd false. As a result, no third-party request timing or
     * showSplashAd statistics are sent for this call.
     */
    @Override
    public void fillData(final AdMojiSplash splashData, final String source) {
        fillData(splashData, source, false);
    }

    /**
     * 是否开屏闪屏入口
     */
    public void fillData(final AdMojiSplash splashData, final boolean isLoadThirdAd) {
        // Only this overload stores isLoadThirdAd in the field. The dismiss callback in
        // loadThirdGdtAd reads that field to decide whether to finish.
        this.isLoadThirdAd = isLoadThirdAd;
        MJLogger.d("SplashViewCreater", "sea--splash--ready show ad");
        //无效数据
        if (splashData == null || !splashData.isValid()) {
            // Missing or invalid data ends the splash at once.
            finish(false);
            return;
        }
        MJLogger.d("SplashViewCreater", "sea--splash--data vaild-adPositionStat:" + splashData.adPositionStat.name());
        // The SDK-priority branch needs mContext. Every other position goes straight to
        // showMojiSplash at the end of the method.
        if (splashData.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && mContext != null) {
            SplashAdControl thirdAdControl = new SplashAdControl(mContext);
            thirdAdControl.setAdInfo(splashData.thirdSpalsh);
            // Requires an activity and the GDT partner; any other combination finishes without
            // showing anything.
            if (null != activity && splashData.thirdSpalsh.partener == ThirdAdPartener.PARTENER_GDT) {
                MJLogger.d("SplashViewCreater", "sea--splash--show gdt ad-isLoadThirdAd:" + isLoadThirdAd);
                thirdShowType = splashData.thirdSpalsh.splashShowType;
                // This branch requests nothing. It only hides this class's own background, logo,
                // click area and skip button and reveals fullGdtLayout, so the SplashAD must
                // already be rendering into gdtSplashContainer, as loadThirdGdtAd arranges. From
                // then on the SDK's skip view and tick callback drive the countdown.
                if (isLoadThirdAd && thirdShowType == 3) {
                    //三方全屏开屏已加载，直接展示
                    EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SPLASH_SHOW, String.valueOf(splashData.thirdSpalsh.id));
                    bgImage.setImageDrawable(null);
                    bgImage.setVisibility(View.GONE);
                    adLogoLayout.setVisibility(View.GONE);
                    splashLogoImage.setVisibility(View.VISIBLE);
                    fullGdtLayout.setVisibility(View.VISIBLE);
                    clickContainer.setVisibility(View.GONE);
                    skipLayout.setVisibility(View.GONE);
                    if (gdtSkipText != null) {
                        if (splashData.thirdSpalsh.isShowAdSign) {
                            // When the label carries the ad sign text the horizontal padding
                            // shrinks to 4dp, otherwise it is 15dp. The same rule is repeated for
                            // every skip label in this class.
                            gdtSkipText.setPadding(DeviceTool.dp2px(4), DeviceTool.dp2px(5), DeviceTool.dp2px(4), DeviceTool.dp2px(5));
                        } else {
                            gdtSkipText.setPadding(DeviceTool.dp2px(15), DeviceTool.dp2px(5), DeviceTool.dp2px(15), DeviceTool.dp2px(5));
                        }
                    }
                    // Records the id and notifies the view listener before counting the show,
                    // matching the order used in onADPresentMj.
                    saveShownAdId(splashData.thirdSpalsh.id);
                    if (null != viewShowListener) {
                        viewShowListener.onSplashVisible();
                    }
                    thirdAdControl.recordShow();
                    reportNonVipShow();
                    return;
                }
                AdSplashThird splashThird = splashData.thirdSpalsh;
                // Shows type 4 only when a NativeADDataRef is already attached. This overload
                // never loads one; onADLoadedMj in the three-argument overload is what attaches
                // it.
                if (splashThird.splashShowType == 4 && splashThird.tencentAd != null) {
                    showNativeThirdAd(splashThird);
                    return;
                }
                // Any other case falls back to the mojiSpalsh ad when one is present, and finishes
                // otherwise.
                if (splashData.mojiSpalsh != null) {
                    //三方展示失败，展示墨迹补量的广告
                    if (splashData.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                        MJLogger.d("SplashViewCreater", "sdk展示失败，展示补量的广告 " + splashData.mojiSpalsh.id);
                    }
                    MJLogger.d("SplashViewCreater", "sea--splash--gdt failed-ready show moji ad");
                    showMojiSplash(splashData.mojiSpalsh);
                    return;
                }
                finish(false);
                return;
            }
            finish(false);
            return;
        }
        MJLogger.d("SplashViewCreater", "sea--splash--ready show moji ad");
        showMojiSplash(splashData.mojiSpalsh);
    }

    /**
     * 清掉bitmap
     */
    public void releaseAdView() {
        // Drops only the background bitmap reference. Shake images and the native image keep
        // theirs.
        if (null != bgImage) {
            bgImage.setImageBitmap(null);
        }
    }

    /**
     * 正式展示的方法
     *
     * @param splashData
     * @param source
     * @param isLoadThirdAd
     */
    public void fillData(final AdMojiSplash splashData, final String source, final boolean isLoadThirdAd) {
        //无效数据
        if (splashData == null || !splashData.isValid()) {
            // Missing or invalid data ends the splash immediately.
            finish(false);
            return;
        }
        // SDK-priority ads try the SDK first and use mojiSpalsh only on some failures. Every other
        // position goes to showMojiAd with isLoadThirdAd passed through.
        if (splashData.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
            //设置SDK优先的话,优先展示SDK广告，如果SDK广告出现问题，再展示墨迹的
            if (null == mContext) {//null
                finish(false);
                return;
            }
            // One control per request, captured by the callbacks below to record clicks and shows
            // for this third-party ad.
            final SplashAdControl thirdAdControl = new SplashAdControl(mContext);
            thirdAdControl.setAdInfo(splashData.thirdSpalsh);
            // Both ids must be non-empty, since they are trimmed and passed to the SDK. Any other
            // partner or a missing id leads to finish.
            if (splashData.thirdSpalsh.partener == ThirdAdPartener.PARTENER_GDT && !TextUtils.isEmpty(splashData.thirdSpalsh.appId)
                    && !TextUtils.isEmpty(splashData.thirdSpalsh.adRequeestId)) {
                thirdShowType = splashData.thirdSpalsh.splashShowType;
                // Only the full-screen type needs an activity. The type 4 native branch below uses
                // mContext alone.
                if (null != activity && thirdShowType == 3) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SPLASH_REQUEST, "time:1050");
                    if (isLoadThirdAd) {
                        //统计第三方开屏请求耗时的start
                        AdStatistics.getInstance().startRequestThirdSplash(splashData.thirdSpalsh.sessionId, System.currentTimeMillis());
                    }

                    // Without permission, the code reports "No Permissions", then falls back to
                    // mojiSpalsh or finishes.
                    if (hasGdtPermission(mContext)) {
                        MJLogger.v("AdSDKConsumeTimeParams", " 广点通SDK发起请求 ");
                        new AdSDKConsumeTimeRequestStat().doReportSDKRequestStart(splashData.thirdSpalsh);
                        // Captured so that each callback can report how long the SDK took to
                        // respond.
                        final long startTime = System.currentTimeMillis();
                        MJLogger.v("AdRateOfRequestParams", "  全屏 开屏广点通SDK发起请求打点  -- ");
                        new AdRateOfRequestStat().doGDTRequestStartSplash(splashData);

                        // Only the constructor is called. It receives the container, the skip
                        // view, the trimmed ids, the listener and thirdTimeout, and the listener
                        // callbacks below handle every result.
                        new SplashAD(this.activity, gdtSplashContainer, gdtSkipLayout, splashData.thirdSpalsh.appId.trim(), splashData.thirdSpalsh.adRequeestId.trim(), new MJGDTSplashAdListener() {
                            @Override
                            public void onADClickedMj() {
                                if (thirdAdControl != null) {
                                    thirdAdControl.recordClick();
                                }
                                finish(false);
                            }

                            @Override
                            public void onADPresentMj() {
                                if (splashData != null && splashData.thirdSpalsh != null) {
                                    //记录开屏ID
                                    saveShownAdId(splashData.thirdSpalsh.id);
                                    EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SPLASH_SHOW, "time:1050");
                                    EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SPLASH_GET_STAT, "success");
                                    //统计第三方开屏请求耗时的end和开屏请求成功
                                    AdStatistics.getInstance().endRequestThirdSplash(splashData.thirdSpalsh.sessionId, System.currentTimeMillis());
                                    if (isLoadThirdAd) {
                                        AdStatistics.getInstance().showThirdSplashAd(splashData.thirdSpalsh.sessionId);
                                    }
                                }
                                if (splashLogoImage != null) {
                                    splashLogoImage.setVisibility(View.VISIBLE);
                                }
                                if (fullGdtLayout != null) {
                                    fullGdtLayout.setVisibility(View.VISIBLE);
                                }

                                if (gdtSkipText != null) {
                                    if (splashData != null && splashData.thirdSpalsh != null && splashData.thirdSpalsh.isShowAdSign) {
                                        gdtSkipText.setPadding(DeviceTool.dp2px(4), DeviceTool.dp2px(5), DeviceTool.dp2px(4), DeviceTool.dp2px(5));
                                    } else {
                                        gdtSkipText.setPadding(DeviceTool.dp2px(15), DeviceTool.dp2px(5), DeviceTool.dp2px(15), DeviceTool.dp2px(5));
                                    }
                                }
                                if (null != viewShowListener) {
                                    viewShowListener.onSplashVisible();
                                }
                                if (thirdAdControl != null) {
                                    thirdAdControl.recordShow();
                                    reportNonVipShow();
                                }
                                MJLogger.v("AdSDKConsumeTimeParams", " 广点通SDK响应成功 耗时-" + (System.currentTimeMillis() - startTime));
                                new AdSDKConsumeTimeRequestStat().doReportSDKResponseSuccess(splashData.thirdSpalsh, System.currentTimeMillis() - startTime);
                                MJLogger.v("AdRateOfRequestParams", "  全屏 开屏广点通SDK展示成功打点  -- ");
                                new AdRateOfRequestStat().doGDTResponseSuccessSplash(splashData);
                            }

                            @Override
                            public void onADExposureMj() {
                            }

                            @Override
                            public void onADTickMj(final long l) {
                                int time = (int) Math.ceil((double) l / 1000);
                                if (fullGdtLayout != null) {
                                    fullGdtLayout.setVisibility(View.VISIBLE);
                                }
                                if (gdtSkipText != null) {
                                    if (splashData != null && splashData.thirdSpalsh != null && splashData.thirdSpalsh.isShowAdSign) {
                                        gdtSkipText.setText(new StringBuffer().append(time).append(" ").append(mContext.getResources().getString(R.string.ad_skip_ad_notrim)).toString());
                                    } else {
                                        gdtSkipText.setText(new StringBuffer().append(time).append(" ").append(mContext.getResources().getString(R.string.ad_skip)));
                                    }
                                }
                            }

                            @Override
                            public void onADDismissedMj() {
                                finish(false);
                            }

                            @Override
                            public void onNoADMj(AdError msg) {
                                MJLogger.v("AdSDKConsumeTimeParams", " 广点通SDK响应报错 ");
                                new AdSDKConsumeTimeRequestStat().doReportSDKResponseFailed(splashData.thirdSpalsh, msg != null ? msg.getErrorCode() + "  " + msg.getErrorMsg() : "onNoADMj");
                                MJLogger.v("AdRateOfRequestParams", "   全屏开屏广点通SDK无填充打点  -- ");
                                new AdRateOfRequestStat().doGDTResponseNoDataSplash(splashData, msg);
                                if (null == msg) {
                                    finish(false);
                                    return;
                                }
                                EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SPLASH_GET_STAT, String.valueOf(msg.getErrorCode()));
                                if (splashData != null && splashData.thirdSpalsh != null) {
                                    AdStatistics.getInstance().requestSplashThirdFail(splashData.thirdSpalsh.sessionId, String.valueOf(msg.getErrorCode()));
                                }
                                MJLogger.d("SplashViewCreater", "SplashViewCreater--GDT-Splash-onNoAD:" + msg.getErrorCode());
                                if (splashData != null && splashData.mojiSpalsh != null) {
                                    //墨迹补量不为空，展示墨迹的广告
                                    showMojiSplash(splashData.mojiSpalsh);
                                    return;
                                }
                                finish(false);
                            }
                        }, thirdTimeout);
                        return;
                    }
                    //无权限，统计
                    EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SPLASH_GET_STAT, "No Permissions");
                    if (splashData != null && splashData.thirdSpalsh != null) {
                        AdStatistics.getInstance().requestSplashThirdFail(splashData.thirdSpalsh.sessionId, "No Permissions");
                    }
                    MJLogger.d("SplashViewCreater", "SplashViewCreater--GDT-Splash-No Permissions:");
                    if (splashData != null && splashData.mojiSpalsh != null) {
                        showMojiSplash(splashData.mojiSpalsh);
                        return;
                    }
                    finish(false);
                } else if (splashData.thirdSpalsh.splashShowType == 4) {//请求广点通原生广告
                    EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SMALL_SPLASH_REQUEST, "time:1050");
                    if (isLoadThirdAd) {
                        //统计第三方开屏请求耗时的start
                        AdStatistics.getInstance().startRequestThirdSplash(splashData.thirdSpalsh.sessionId, System.currentTimeMillis());
                    }
                    if (hasGdtPermission(mContext)) {
                        MJLogger.v("AdSDKConsumeTimeParams", " 广点通SDK发起请求 ");
                        new AdSDKConsumeTimeRequestStat().doReportSDKRequestStart(splashData.thirdSpalsh);
                        final long startTime = System.currentTimeMillis();
                        MJLogger.v("AdRateOfRequestParams", "  半屏 开屏广点通SDK发起请求打点  -- ");
                        new AdRateOfRequestStat().doGDTRequestStartSplash(splashData);
                        // Uses the application context and trimmed ids. Unlike the full-screen
                        // path, no failure here falls back to mojiSpalsh.
                        NativeAD tencentNativeAd = new NativeAD(mContext, splashData.thirdSpalsh.appId.trim(), splashData.thirdSpalsh.adRequeestId.trim(), new MJGDTNativeAdListener() {
                            @Override
                            public void onNoADMj(AdError msg) {
                                MJLogger.v("AdSDKConsumeTimeParams", " 广点通SDK响应报错 ");
                                new AdSDKConsumeTimeRequestStat().doReportSDKResponseFailed(splashData.thirdSpalsh, msg != null ? "" + msg.getErrorCode() + "  " + msg.getErrorMsg() : "onNoADMj");
                                MJLogger.v("AdRateOfRequestParams", "   半屏开屏广点通SDK无填充打点  -- ");
                                new AdRateOfRequestStat().doGDTResponseNoDataSplash(splashData, msg);
                                if (null == msg) {
                                    finish(false);
                                    return;
                                }
                                EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SMALL_SPLASH_GET_STAT, String.valueOf(msg.getErrorCode()));
                                //统计第三方开屏请求耗时的end
                                if (splashData != null && splashData.thirdSpalsh != null) {
                                    AdStatistics.getInstance().endRequestThirdSplash(splashData.thirdSpalsh.sessionId, System.currentTimeMillis());
                                }

                                MJLogger.d("LoadGDTAd", "splash LoadGDTAd---onNoAD:" + msg.getErrorCode());
                                finish(false);
                            }

                            @Override
                            public void onADLoadedMj(List<NativeADDataRef> list) {
                                if (splashData != null && splashData.thirdSpalsh != null) {
                                    EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SMALL_SPLASH_GET_STAT, "success");
                                    //统计第三方开屏请求耗时的end和开屏请求成功
                                    AdStatistics.getInstance().endRequestThirdSplash(splashData.thirdSpalsh.sessionId, System.currentTimeMillis());
                                }
                                // An empty or null list is reported as no-fill and ends the
                                // splash.
                                if (null != list && list.size() > 0) {
                                    NativeADDataRef d = list.get(0);
                                    if (null != d && splashData != null && splashData.thirdSpalsh != null) {
                                        if (isLoadThirdAd) {
                                            AdStatistics.getInstance().showThirdSplashAd(splashData.thirdSpalsh.sessionId);
                                        }
                                        MJLogger.d("LoadGDTAd", "splash LoadGDTAd---onADLoaded:");
                                        AdSplashThird splashThird = splashData.thirdSpalsh;
                                        splashThird.tencentAd = d;
                                        AdImageInfo imageInfo = new AdImageInfo();
                                        imageInfo.imageUrl = d.getImgUrl();
                                        splashThird.imageInfo = imageInfo;
                                        splashThird.pageType = d.isAPP() ? 1 : 0;
                                        splashThird.desc = d.getDesc();
                                        splashThird.appStar = d.getAPPScore();
                                        splashThird.appPrice = d.getAPPPrice();
                                        showNativeThirdAd(splashThird);
                                    } else {
                                        finish(false);
                                    }
                                    MJLogger.v("AdSDKConsumeTimeParams", " 广点通SDK响应成功 耗时-" + (System.currentTimeMillis() - startTime));
                                    new AdSDKConsumeTimeRequestStat().doReportSDKResponseSuccess(splashData.thirdSpalsh, System.currentTimeMillis() - startTime);
                                    MJLogger.v("AdRateOfRequestParams", "  半屏 开屏广点通SDK展示成功打点  -- ");
                                    new AdRateOfRequestStat().doGDTResponseSuccessSplash(splashData);
                                } else {
                                    MJLogger.v("AdSDKConsumeTimeParams", " 广点通SDK响应报错 ");
                                    new AdSDKConsumeTimeRequestStat().doReportSDKResponseFailed(splashData.thirdSpalsh, "onNoADMj");
                                    MJLogger.v("AdRateOfRequestParams", "   半屏开屏广点通SDK无填充打点  -- ");
                                    new AdRateOfRequestStat().doGDTResponseNoDataSplash(splashData, null);
                                    finish(false);
                                }

                            }

                            @Override
                            public void onADStatusChangedMj(NativeADDataRef nativeADDataRef) {

                            }

                            @Override
                            public void onADErrorMj(NativeADDataRef nativeADDataRef, AdError adError) {
                                MJLogger.v("AdSDKConsumeTimeParams", " 广点通SDK响应报错 ");
                                new AdSDKConsumeTimeRequestStat().doReportSDKResponseFailed(splashData.thirdSpalsh, adError != null ? "" + adError.getErrorCode() + "  " + adError.getErrorMsg() : "onNoADMj");
                                if (adError != null) {
                                    MJLogger.d("LoadGDTAd", "splash LoadGDTAd---onADError:" + adError.getErrorCode());
                                }
                                MJLogger.v("AdRateOfRequestParams", "   半屏开屏广点通SDK异常打点  -- ");
                                new AdRateOfRequestStat().doGDTResponseOnErrorSplash(splashData, adError);
                            }
                        });
                        try {
                            // Requests a single ad. An exception thrown by the request finishes
                            // the splash instead of propagating.
                            tencentNativeAd.loadAD(1);
                        } catch (Exception e) {
                            MJLogger.e("SplashViewCreater", e);
                            finish(false);
                        }
                    } else {
                        //无权限，统计
                        EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SMALL_SPLASH_GET_STAT, "No Permissions");
                        //统计第三方开屏请求耗时的end
                        if (splashData != null && splashData.thirdSpalsh != null) {
                            AdStatistics.getInstance().endRequestThirdSplash(splashData.thirdSpalsh.sessionId, System.currentTimeMillis());
                        }
                        MJLogger.d("LoadGDTAd", "splash LoadGDTAd---No Permissions:");
                        // Without permission the native request is skipped, its timing is closed,
                        // and the splash ends.
                        finish(false);
                    }
                } else {
                    //第三方平台，但是展示类型不支持
                    finish(false);
                }
            } else {
                // A non-GDT partner, or a missing appId or adRequeestId, ends the splash.
                finish(false);
            }
        } else {
            //第三方兜底使用新的闪屏
            showMojiAd(splashData.mojiSpalsh, isLoadThirdAd);
        }
    }

    /**
     * Sends the splash show event only for users whom AccountProvider reports as non-VIP. Every
     * recordShow call in this class is followed by a call here.
     */
    private void reportNonVipShow() {
        if (!AccountProvider.getInstance().getIsVip()) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_SPLASH_AD_SW, "0");
        }
    }

    /**
     * 请求原生自定义广告
     *
     * @param splash
     */
    private void showSmallGdtSplash(final AdSplash splash) {
        // Hides everything that belongs to full-screen display before the half-screen native
        // layout is shown.
        adLogoLayout.setVisibility(View.GONE);
        bgImage.setVisibility(View.GONE);
        fullGdtLayout.setVisibility(View.GONE);
        splashLogoImage.setVisibility(View.GONE);
        fullStyleLogoImage.setVisibility(View.GONE);
        // Any exception in this block is swallowed so that image loading still proceeds. That
        // includes a null starBar left by a failed lookup in setUpView.
        try {
            // pageType 1 shows the download button and, when appStar is above 0, a star rating.
            // Otherwise the start button is used. INVISIBLE keeps the bar's space in the layout.
            if (splash.pageType == 1) {
                //应用
                if (splash.appStar > 0) {
                    starBar.setStarMark(splash.appStar * 1.0f);
                    starBar.setVisibility(View.VISIBLE);
                } else {
                    starBar.setVisibility(View.INVISIBLE);
                }
                smallGdtClickImage.setImageResource(R.drawable.small_gdt_button_download);
            } else {
                starBar.setVisibility(View.INVISIBLE);
                smallGdtClickImage.setImageResource(R.drawable.small_gdt_button_start);
            }
        } catch (Exception e) {
        }
        // Prefers a live bitmap in memory. Otherwise it loads imageInfo.imageUrl, and with neither
        // it finishes.
        if (splash.bitmap != null && !splash.bitmap.isRecycled()) {
            showSmallGdtBitmap(splash, splash.bitmap);
        } else if (splash.imageInfo != null && !TextUtils.isEmpty(splash.imageInfo.imageUrl)) {
            // The ad is set on the shared target before loading so the callbacks know which
            // session to report. Picasso holds a Target only weakly, so keeping it in the
            // imageTarget field keeps it reachable until a callback arrives.
            imageTarget.setAdSplash(splash);
            //统计开始
            AdStatistics.getInstance().startRequestSplashImg(splash.sessionId, System.currentTimeMillis());
            Picasso.get()
                    .load(splash.imageInfo.imageUrl)
                    .into(imageTarget);

        } else {
            finish(false);
        }
    }

    //三方开屏的大图加载
    private MyTarget imageTarget = new MyTarget();

    /**
     * 加载原生广告素材
     */
    public class MyTarget implements Target {
        /**
         * The ad whose image is loading, set through setAdSplash. When it is null the callbacks
         * skip statistics but still act.
         */
        private AdSplash adSplash;

        /**
         * A failed image download records the failure for the session and ends the splash.
         */
        @Override
        public void onBitmapFailed(Exception e, Drawable d) {
            if (adSplash != null) {
                AdStatistics.getInstance().requestSplashImgFail(adSplash.sessionId);
            }
            finish(false);
        }

        @Override
        public void onPrepareLoad(Drawable d) {
        }

        /**
         * The show event fires only for SDK-priority ads. showSmallGdtBitmap runs even if adSplash
         * is null, because it checks splashAd itself.
         */
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            if (adSplash != null) {
                if (adSplash.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SMALL_SPLASH_SHOW, "time:1050");
                }
                //统计结束
                AdStatistics.getInstance().endRequestSplashImg(adSplash.sessionId, System.currentTimeMillis());
            }
            showSmallGdtBitmap(adSplash, bitmap);
        }

        public void setAdSplash(AdSplash adSplash) {
            this.adSplash = adSplash;
        }
    }


    /**
     * 摇一摇展示，墨迹兜底展示，原生自定义广告，品牌、内投展示
     */
    private void showSplashByType() {
        // Dispatches on splashShowType: 6 is the shake pair, 5 or 3 a full image, and 4 the native
        // layout. Any other value, a missing ad or view, or any exception finishes.
        if (adSplash != null && bgImage != null) {
            try {
                //摇一摇
                if (adSplash.splashShowType == 6) {
                    // The main file, the list and every shake file must exist on disk before
                    // anything is decoded.
                    if (TextUtils.isEmpty(adSplash.filePath) || !new File(adSplash.filePath).exists()) {
                        finish(false);
                        return;
                    }

                    if (adSplash.adSplashShakeInfoList == null) {
                        finish(false);
                        return;
                    }
                    for (AdSplashShakeInfo adSplashShakeInfo : adSplash.adSplashShakeInfoList) {
                        if (adSplashShakeInfo == null || TextUtils.isEmpty(adSplashShakeInfo.getLocalFilePath()) || !new File(adSplashShakeInfo.getLocalFilePath()).exists()) {
                            finish(false);
                            return;
                        }
                    }
                    // Decodes on a worker when any bitmap is missing or recycled. A file whose MD5
                    // does not match leaves its bitmap null, so the isShakeReady recheck in
                    // onPostExecute fails and finishes.
                    if (!isShakeReady(adSplash)) {
                        MJLogger.v("zdxshakesplash", "   从本地加载摇一摇素材  ");
                        new MJAsyncTask<Void, Void, Void>(ThreadPriority.HIGH) {
                            @Override
                            protected Void doInBackground(final Void... params) {
                                try {
                                    int screenWidth = DeviceTool.getScreenWidth();
                                    int screenHeight = DeviceTool.getScreenHeight();
                                    // A live bitmap from an earlier load is reused instead of
                                    // decoded again.
                                    if (adSplash.bitmap == null || adSplash.bitmap.isRecycled()) {
                                        File file = new File(adSplash.filePath);
                                        if (file.exists() && checkFileMd5(file, adSplash.md5)) {
                                            adSplash.bitmap = AdUtil.getBitmapByFile(file, screenWidth, screenHeight, false);
                                        }
                                    }

                                    // Shake images that are already decoded and not recycled are
                                    // skipped.
                                    for (AdSplashShakeInfo adSplashShakeInfo : adSplash.adSplashShakeInfoList) {
                                        if (adSplashShakeInfo.getLocalFileBitmap() != null && !adSplashShakeInfo.getLocalFileBitmap().isRecycled()) {
                                            continue;
                                        }
                                        File file = new File(adSplashShakeInfo.getLocalFilePath());
                                        if (file.exists() && checkFileMd5(file, adSplashShakeInfo.getMd5())) {
                                            adSplashShakeInfo.setLocalFileBitmap(AdUtil.getBitmapByFile(file, screenWidth, screenHeight, false));
                                        }
                                    }
                                } catch (Exception e) {
                                    finish(false);
                                    return null;
                                }

                                return null;
                            }

                            // Runs on the UI thread and rechecks every bitmap before showing,
                            // since any decode may have failed.
                            @Override
                            protected void onPostExecute(final Void aVoid) {
                                super.onPostExecute(aVoid);
                                if (!isShakeReady(adSplash)) {
                                    finish(false);
                                } else {
                                    showShakeSplash();
                                }
                            }
                        }.execute(ThreadType.NORMAL_THREAD);
                    } else {
                        MJLogger.v("zdxshakesplash", "   直接展示摇一摇素材  ");
                        // Everything is already decoded, so the display is only posted to
                        // bgImage's message queue.
                        bgImage.post(new Runnable() {
                            @Override
                            public void run() {
                                showShakeSplash();
                            }
                        });
                    }
                } else if (adSplash.splashShowType == 5 || adSplash.splashShowType == 3) {//自定义广告
                    // Type 5 or 3 uses the bitmap in memory if it is live; otherwise it decodes
                    // the file scaled to the screen size.
                    if (adSplash.bitmap != null && !adSplash.bitmap.isRecycled()) {
                        bgImage.post(new Runnable() {
                            @Override
                            public void run() {
                                MJLogger.d("zdxadjustsplash", "加载内存中的 bitmap  " + Thread.currentThread().getName());
                                showFullBitmap();
                            }
                        });
                    } else {
                        //内存中没有图片时，从file里面加载
                        File file = new File(adSplash.filePath);
                        // The MD5 of the file is computed on the calling thread, and only the
                        // decode runs in the background. A mismatch or missing file finishes the
                        // splash.
                        if (file.exists() && checkFileMd5(file, adSplash.md5)) {
                            MJLogger.d("zdxadjustsplash", "加载本地文件22222   " + Thread.currentThread().getName());
                            new MJAsyncTask<Void, Bitmap, Bitmap>(ThreadPriority.HIGH) {
                                @Override
                                protected void onPostExecute(Bitmap bitmap) {
                                    super.onPostExecute(bitmap);
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        adSplash.bitmap = bitmap;
                                        showFullBitmap();
                                    } else {
                                        finish(false);
                                    }
                                }

                                @Override
                                protected Bitmap doInBackground(final Void... params) {
                                    MJLogger.d("bt_splash", "splashShowType:" + adSplash.splashShowType);
                                    int screenWidth = DeviceTool.getScreenWidth();
                                    int screenHeight = DeviceTool.getScreenHeight();
                                    return AdUtil.getBitmapByFile(file, screenWidth, screenHeight, false);
                                }
                            }.execute(ThreadType.NORMAL_THREAD);
                        } else {
                            finish(false);
                        }
                    }
                } else if (adSplash.splashShowType == 4) {
                    // Type 4 from AdSplash goes to the half-screen layout, the same one used for
                    // native third-party ads.
                    showSmallGdtSplash(adSplash);
                } else {
                    //不支持的展示类型，直接finish
                    finish(false);
                }
            } catch (Exception e) {
                MJLogger.e("SplashAdFragment", e);
                finish(false);
            }
        } else {
            finish(false);
        }
    }


    /**
     * Reveals the background, picks the logo for the show type and shows the click area. It then
     * notifies the view listener, records the id and show, and starts the countdown. Both
     * showFullBitmap and showShakeSplash end here.
     */
    private void onAdShown() {
        if (bgImage != null) {
            bgImage.setVisibility(View.VISIBLE);
        }
        if (splashLogoImage != null) {
            if (adSplash != null) {
                // Type 5 uses fullStyleLogoImage and hides splashLogoImage; every other type does
                // the reverse.
                splashLogoImage.setVisibility(adSplash.splashShowType == 5 ? View.GONE : View.VISIBLE);
            }
            if (fullStyleLogoImage != null) {
                fullStyleLogoImage.setVisibility(adSplash.splashShowType == 5 ? View.VISIBLE : View.GONE);
            }
        }

        if (null != clickContainer) {
            clickContainer.setVisibility(View.VISIBLE);
        }

        if (null != viewShowListener) {
            viewShowListener.onSplashVisible();
        }
        if (null != adSplash) {
            saveShownAdId(adSplash.id);
        }
        if (splashAdControl != null) {
            splashAdControl.recordShow();
            reportNonVipShow();
        }
        // Whole seconds, truncated. A showTime of 5000 gives 5 and 4500 gives 4, while 0 gives a
        // countdown that finishes on the first message.
        countdown = (int) (showDuration / 1000);
        // Set to -1 so the worker's first pass always differs from countdown and posts a message.
        lastTick = -1;
        updateSkipText();
        //另开线程处理倒计时
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posts at most one message for each distinct countdown value and sleeps a second
                // after each. The loop stops once the handler drives countdown below zero, and an
                // interrupted sleep finishes the splash.
                try {
                    while (countdown >= 0) {
                        if (lastTick == countdown) {
                            continue;
                        }
                        lastTick = countdown;
                        countdownHandler.obtainMessage(1).sendToTarget();
                        Thread.sleep(1000);
                    }
                } catch (Exception e) {
                    finish(false);
                }
            }
        }).start();
    }

    /**
     * 按屏幕宽度缩放，宽度完全铺满
     * 顶部固定
     */
    private void showShakeSplash() {
        // Requires the main bitmap and at least two shake bitmaps to be live.
        if (isShakeReady(adSplash)) {
            // Scales by width and leaves the top fixed. A 1440 px wide bitmap on a 1080 px screen
            // gives a ratio of 1.333 and a scale of 0.75.
            float ratio = adSplash.bitmap.getWidth() / (float) DeviceTool.getScreenWidth();
            Matrix matrix = new Matrix();
            matrix.setScale(1f / ratio, 1f / ratio);
            bgImage.setBackgroundColor(Color.TRANSPARENT);
            bgImage.setImageBitmap(adSplash.bitmap);
            bgImage.setScaleType(ImageView.ScaleType.MATRIX);
            bgImage.setImageMatrix(matrix);

            if (adSplash.adSplashShakeInfoList != null &&
                    adSplash.adSplashShakeInfoList.size() >= 2 && shakeImage1 != null && shakeImage2 != null) {
                float ratio2 = adSplash.adSplashShakeInfoList.get(0).getLocalFileBitmap().getWidth() / (float) DeviceTool.getScreenWidth();
                Matrix matrix2 = new Matrix();
                matrix2.setScale(1f / ratio2, 1f / ratio2);
                // Each shake image gets its own width scale, computed the same way as the main
                // bitmap.
                shakeImage1.setBackgroundColor(Color.WHITE);
                shakeImage1.setImageBitmap(adSplash.adSplashShakeInfoList.get(0).getLocalFileBitmap());
                shakeImage1.setScaleType(ImageView.ScaleType.MATRIX);
                shakeImage1.setImageMatrix(matrix2);
                shakeImage1.setVisibility(View.VISIBLE);

                float ratio3 = adSplash.adSplashShakeInfoList.get(1).getLocalFileBitmap().getWidth() / (float) DeviceTool.getScreenWidth();
                Matrix matrix3 = new Matrix();
                matrix3.setScale(1f / ratio3, 1f / ratio3);
                shakeImage2.setBackgroundColor(Color.WHITE);
                shakeImage2.setImageBitmap(adSplash.adSplashShakeInfoList.get(1).getLocalFileBitmap());
                shakeImage2.setScaleType(ImageView.ScaleType.MATRIX);
                shakeImage2.setImageMatrix(matrix3);
                // The second image starts hidden; each shake then alternates which of the two is
                // visible.
                shakeImage2.setVisibility(View.INVISIBLE);
                shakeLayout.setVisibility(View.VISIBLE);
            } else {
                finish(false);
            }
            // The countdown starts here, before the shake listener is registered.
            onAdShown();
            if (sensorManagerHelper == null) {
                sensorManagerHelper = new SensorManagerHelper(mContext);
            }
            sensorManagerHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
                @Override
                public void onShake() {
                    //限速
                    if (System.currentTimeMillis() - lastShakeTime < 350) {
                        return;
                    }
                    // Shakes that arrive within 350 ms of the last accepted one are dropped. With
                    // accepts at 1000 and a shake at 1200, the 1200 shake is dropped and one at
                    // 1400 is accepted.
                    lastShakeTime = System.currentTimeMillis();
                    MJLogger.v("zdxshakesplash", "  ----摇动监听 ");
                    // Image 1 is visible at first, so the first accepted shake shows image 2 and
                    // the next shows image 1. Each switch reports an exposure for the image that
                    // was just revealed.
                    if (shakeImage1.getVisibility() != View.VISIBLE) {
                        shakeImage1.setVisibility(View.VISIBLE);
                        shakeImage2.setVisibility(View.INVISIBLE);
                        // The exposure report carries the image's show statistics URL, with
                        // mma_type "other" and use_mma false.
                        JSONObject estatistics1 = new JSONObject();
                        try {
                            MJLogger.v("zdxshakesplash", "  图1曝光打点 ");
                            estatistics1.put("mma_type", "other");
                            estatistics1.put("use_mma", false);
                            estatistics1.put("url", adSplash.adSplashShakeInfoList.get(0).getShowStaticsUrl());
                            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_AD_SPLASH_IMAGE_SH_PAGE_1, String.valueOf(adSplash.id), new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, estatistics1.toString()).setNewAdParams(adSplash.adSplashShakeInfoList.get(0).getAdStatShowParams()));
                        } catch (JSONException e) {
                            MJLogger.v("zdxshakesplash", "   " + e.toString());
                        }

                    } else {
                        shakeImage2.setVisibility(View.VISIBLE);
                        shakeImage1.setVisibility(View.INVISIBLE);
                        JSONObject estatistics2 = new JSONObject();
                        try {
                            MJLogger.v("zdxshakesplash", "  图2曝光打点 ");
                            estatistics2.put("mma_type", "other");
                            estatistics2.put("use_mma", false);
                            estatistics2.put("url", adSplash.adSplashShakeInfoList.get(1).getShowStaticsUrl());
                            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_AD_SPLASH_IMAGE_SH_PAGE_2, String.valueOf(adSplash.id), new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, estatistics2.toString()).setNewAdParams(adSplash.adSplashShakeInfoList.get(1).getAdStatShowParams()));
                        } catch (JSONException e) {
                            MJLogger.v("zdxshakesplash", "   " + e.toString());
                        }
                    }
                }
            });
            // The logo is loaded only when isShowLogo is 1 and a URL is present. It is sized to
            // 12dp, and its container becomes visible only after the image loads successfully.
            if (adSplash.isShowLogo == 1 && adSplash.logo != null && !TextUtils.isEmpty(adSplash.logo.imageUrl)) {
                Picasso.get().load(adSplash.logo.imageUrl)
                        .resize(DeviceTool.dp2px(12), DeviceTool.dp2px(12))
                        .into(shakeLogoImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                shakeLogoLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(Exception e) {
                                shakeLogoLayout.setVisibility(View.GONE);
                            }
                        });
            } else {
                shakeLogoLayout.setVisibility(View.GONE);
            }
        } else {
            finish(false);
        }
    }

    /**
     * First shake image, visible when the shake pair first appears.
     */
    private ImageView shakeImage1;
    /**
     * Second shake image, invisible until the first accepted shake.
     */
    private ImageView shakeImage2;
    private RelativeLayout shakeLayout;

    /**
     * 倒计时逻辑
     */
    private void updateSkipText() {
        // Called once when the countdown starts and then by each handler message. Every call also
        // forces both skip containers visible.
        if (null != fullGdtLayout) {
            fullGdtLayout.setVisibility(View.VISIBLE);
        }
        if (null != skipLayout) {
            skipLayout.setVisibility(View.VISIBLE);
        }
        boolean isShowAd;
        // The default thirdShowType of 3 makes a non-third-party ad use adSplash.isShowAdSign.
        // Type 4 uses the showAdSign copied from the native ad, and anything else shows the plain
        // label.
        if (thirdShowType == 3 && adSplash != null) {
            isShowAd = adSplash.isShowAdSign;
        } else if (thirdShowType == 4) {
            isShowAd = showAdSign;
        } else {
            isShowAd = false;
        }
        if (null != splashSkipText) {
            if (isShowAd) {
                // The label is the count, a space, then the skip string. A countdown of 3 gives "3
                // " followed by the ad_skip_ad_notrim text.
                splashSkipText.setText(new StringBuffer().append(countdown).append(" ").append(mContext.getResources().getString(R.string.ad_skip_ad_notrim)).toString());
            } else {
                splashSkipText.setText(new StringBuffer().append(countdown).append(" ").append(mContext.getResources().getString(R.string.ad_skip)));
            }
        }
        if (null != gdtSkipText) {
            if (isShowAd) {
                gdtSkipText.setText(new StringBuffer().append(countdown).append(" ").append(mContext.getResources().getString(R.string.ad_skip_ad_notrim)).toString());
            } else {
                gdtSkipText.setText(new StringBuffer().append(countdown).append(" ").append(mContext.getResources().getString(R.string.ad_skip)));
            }
        }
    }

    /**
     * onSplashFinish is called at most once per instance, from finish. onSplashVideo receives
     * video ads; in that path this class hides its view and does not call finish itself.
     */
    public interface OnFinishListener {
        /**
         * isActivityExist is true only when a click opens a MojiAdOpenType.OPEN_NATIVE target.
         */
        void onSplashFinish(boolean isActivityExist);

        /**
         * 直接播放插屏视频
         *
         * @param adSplash
         */
        void onSplashVideo(AdSplashVideo adSplash);
    }

    /**
     * onSplashVisible can fire from several paths: the preloaded full-screen ad, onADPresentMj,
     * onAdShown and the native background load.
     */
    public interface OnViewShowListener {
        void onSplashVisible();
    }

    /**
     * The listener is set to null after the first finish. Setting a new one after that is never
     * notified, because finish returns early once isFinished is true.
     */
    public void setOnFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }

    public void setViewShowListener(OnViewShowListener listener) {
        viewShowListener = listener;
    }

    /**
     * 处理墨迹图片的展示
     */
    private void showFullBitmap() {
        // Scales by width. For type 5 it also crops equally from top and bottom when the scaled
        // height exceeds the screen, and without a live bitmap it finishes.
        if (adSplash != null && adSplash.bitmap != null && !adSplash.bitmap.isRecycled()) {
            int bitmapWidth = adSplash.bitmap.getWidth();
            // A 1080 px bitmap on a 720 px wide screen gives a ratio of 1.5 and a scale of 0.667.
            float ratio = bitmapWidth / (float) DeviceTool.getScreenWidth();
            Matrix matrix = new Matrix();
            matrix.setScale(1f / ratio, 1f / ratio);
            if (adSplash.splashShowType == 5) {
                //宽度铺满，图片超出屏幕高度时上下居中裁剪
                int bitmapHeight = adSplash.bitmap.getHeight();
                int realHeight = (int) (bitmapHeight / ratio);
                if (realHeight > DeviceTool.getScreenHeight()) {
                    // For a 1080x2400 bitmap on a 720x1280 screen, realHeight is 1600. The shift
                    // is -(1600 - 1280) / 2 = -160, which centres the crop.
                    matrix.postTranslate(0, -(realHeight - DeviceTool.getScreenHeight()) / 2);
                }
                MJLogger.v("zdxfullsplash", "-- 素材真实大小 width-" + bitmapWidth +
                        "  height- " + bitmapHeight + "     渲染大小-- realHeight- " +
                        realHeight + "    偏移量- " + -(realHeight - DeviceTool.getScreenHeight()) / 2);
            }
            // The background is white for full images and transparent for shake images.
            bgImage.setBackgroundColor(Color.WHITE);
            bgImage.setImageBitmap(adSplash.bitmap);
            bgImage.setScaleType(ImageView.ScaleType.MATRIX);
            bgImage.setImageMatrix(matrix);
            onAdShown();
            if (adSplash.isShowLogo == 1 && adSplash.logo != null && !TextUtils.isEmpty(adSplash.logo.imageUrl)) {
                Picasso.get().load(adSplash.logo.imageUrl)
                        .resize(DeviceTool.dp2px(10), DeviceTool.dp2px(10))
                        .into(adLogoImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                adLogoLayout.setPadding(DeviceTool.dp2px(4), DeviceTool.dp2px(5),
                                        DeviceTool.dp2px(4), DeviceTool.dp2px(5));
                                // For type 5 the ad logo moves to the bottom-right, replacing the
                                // top-left position set for cutouts in setUpView.
                                if (adSplash != null && adSplash.splashShowType == 5) {
                                    RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                                    );
                                    logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                    logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                    adLogoLayout.setLayoutParams(logoParams);
                                }
                                adLogoLayout.setVisibility(View.VISIBLE);

                            }

                            @Override
                            public void onError(Exception e) {
                                adLogoLayout.setVisibility(View.GONE);
                            }
                        });
            } else {
                adLogoLayout.setVisibility(View.GONE);
            }
        } else {
            finish(false);
        }
    }

    /**
     * 设置下点击区域
     */
    private void applyClickArea() {
        // Splits the height by weight between clickView and bottomLayout, which implies they sit
        // in a vertical LinearLayout.
        if (adSplash != null) {
            int splashPercent = adSplash.clickArea;
            MJLogger.d("sea", "sea splash mSplashPercent:" + splashPercent);
            // clickArea is clamped to the range 0 to 100, so 150 becomes 100 and -5 becomes 0.
            if (splashPercent < 0) {
                splashPercent = 0;
            } else if (splashPercent > 100) {
                splashPercent = 100;
            }
            if (clickView != null) {
                // With clickArea 70, clickView gets weight 70 and bottomLayout gets 30, so 70% of
                // the height accepts clicks.
                LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        0,
                        splashPercent);
                clickView.setLayoutParams(para);
            }
            if (bottomLayout != null) {
                LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        0,
                        100 - splashPercent);
                bottomLayout.setLayoutParams(para);
            }
        }
    }

    /**
     * 直接展示墨迹的广告
     *
     * @param splash
     */
    private void showMojiSplash(final AdSplash splash) {
        // Always passes false, so the showSplashAd statistic is not sent for fallback ads.
        showMojiAd(splash, false);
    }

    /**
     * 展示半屏广点通的原生广告
     *
     * @param tencentAd
     */
    private void showNativeThirdAd(final AdSplashThird tencentAd) {
        // Needs a native ad with a non-empty image URL. It builds a fresh control for it and then
        // reuses the half-screen display path.
        if (tencentAd == null || tencentAd.tencentAd == null || TextUtils.isEmpty(tencentAd.tencentAd.getImgUrl())) {
            finish(false);
        } else {
            adSplashThird = tencentAd;
            smallGdtAdControl = new SplashSmallGdtAdControl(mContext);
            smallGdtAdControl.setAdInfo(tencentAd);
            if (null != splashSkipText) {
                if (tencentAd.isShowAdSign) {
                    splashSkipText.setPadding(DeviceTool.dp2px(4), DeviceTool.dp2px(5), DeviceTool.dp2px(4), DeviceTool.dp2px(5));
                } else {
                    splashSkipText.setPadding(DeviceTool.dp2px(15), DeviceTool.dp2px(5), DeviceTool.dp2px(15), DeviceTool.dp2px(5));
                }
            }
            showSmallGdtSplash(tencentAd);
        }
    }

    /**
     * 此处的逻辑是监听和销毁一些点击事件
     */
    private void setClickListeners() {
        // Skip records a close on whichever control exists, preferring splashAdControl, and then
        // ends the splash.
        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (splashAdControl != null) {
                    splashAdControl.recordClose();
                } else if (smallGdtAdControl != null) {
                    smallGdtAdControl.recordClose();
                }
                finish(false);
            }
        });
        // Both touch listeners return false so that the touch is not consumed and the click
        // listener still fires after coordinates are recorded.
        clickView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                recordTouch(v, event);
                return false;
            }
        });
        gdtSplashContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                recordTouch(v, event);
                return false;
            }
        });
        // Only one of the two branches can act per instance, because each clears canClick.
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // First branch: the ad from showMojiAd with a non-empty clickUrl and a control.
                if (canClick && adSplash != null && !TextUtils.isEmpty(adSplash.clickUrl) && splashAdControl != null) {
                    canClick = false;
                    if (adSplash.splashShowType == 4) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_SPLASH_NATIVE_BG_CLICK, String.valueOf(bgIndex));
                    }
                    MojiAdOpenType openType = null;
                    // The control's ad info is read back as AdSplashVideo. When addCoordinate is
                    // 1, the code attaches the touch points and view size to it before the click
                    // is processed.
                    AdSplashVideo adSplash = (AdSplashVideo) splashAdControl.getAdInfo();
                    if (adSplash != null && adSplash.addCoordinate == 1) {
                        int viewWidth = v.getWidth();
                        int vieHeight = v.getHeight();
                        //当up为初始值时，down值不为初始值，补齐up_x&up_y为down_x&down_y
                        if (upX == -999 && downX != upX) {
                            upX = downX;
                        }
                        if (upY == -999 && downY != upY) {
                            upY = downY;
                        }
                        adSplash.up_x = upX;
                        adSplash.up_y = upY;
                        adSplash.down_x = downX;
                        adSplash.down_y = downY;
                        adSplash.adViewHeight = vieHeight;
                        adSplash.viewWidth = viewWidth;
                        splashAdControl.setAdInfo(adSplash);
                    }

                    // Only OPEN_NATIVE finishes here. Other open types leave the splash and its
                    // countdown running.
                    splashAdControl.setClick(v, SplashAdControl.CLICK_FROM_SPLASH);
                    if (adSplash != null) {
                        openType = adSplash.openType;
                        if (openType != null) {
                            if (openType == MojiAdOpenType.OPEN_NATIVE) {
                                finish(true);
                            }
                        }
                    }
                } else if (canClick && adSplashThird != null && adSplashThird.partener == ThirdAdPartener.PARTENER_GDT &&
                        adSplashThird.tencentAd != null && smallGdtImage != null && smallGdtAdControl != null) {//原生三方平台
                    // Second branch: a native third-party ad of type 4. It attaches coordinates
                    // the same way, reports the chosen background index, clicks through
                    // smallGdtImage and finishes.
                    if (adSplashThird.splashShowType == 4) {
                        canClick = false;
                        if (((AdSplashThird) smallGdtAdControl.getAdInfo()).addCoordinate == 1) {
                            AdSplashThird thirdAdInfo = (AdSplashThird) smallGdtAdControl.getAdInfo();
                            int viewWidth = v.getWidth();
                            int vieHeight = v.getHeight();
                            //当up为初始值时，down值不为初始值，补齐up_x&up_y为down_x&down_y
                            if (upX == -999 && downX != upX) {
                                upX = downX;
                            }
                            if (upY == -999 && downY != upY) {
                                upY = downY;
                            }
                            thirdAdInfo.up_x = upX;
                            thirdAdInfo.up_y = upY;
                            thirdAdInfo.down_x = downX;
                            thirdAdInfo.down_y = downY;
                            thirdAdInfo.adViewHeight = vieHeight;
                            thirdAdInfo.viewWidth = viewWidth;
                            smallGdtAdControl.setAdInfo(thirdAdInfo);
                        }

                        EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_SPLASH_NATIVE_BG_CLICK, String.valueOf(bgIndex));
                        smallGdtAdControl.setClick(smallGdtImage);
                        finish(false);
                    }
                }
            }
        });
        // The button simply performs a click on clickView, so it shares the same canClick gate and
        // branches.
        smallGdtClickImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MJLogger.d("sea", "sea splash onClick mIvSmallGdtClick");
                if (null != clickView) {
                    clickView.performClick();
                }
            }
        });
    }

    /**
     * 记录点击坐标
     *
     * @param v
     * @param event
     */
    private void recordTouch(final View v, final MotionEvent event) {
        // Only DOWN and UP are stored. The values are view-local coordinates truncated to int.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getX();
                upY = (int) event.getY();
                break;
            default:
                break;
        }
    }

    /**
     * Stops the shake sensor on every call. Only the first call sets isFinished and notifies the
     * listener, which is then released.
     */
    private void finish(final boolean isActivityExist) {
        if (null != sensorManagerHelper) {
            sensorManagerHelper.stop();
        }
        if (isFinished) {
            return;
        }
        isFinished = true;
        if (finishListener != null) {
            finishListener.onSplashFinish(isActivityExist);
            finishListener = null;
        }
    }

    /**
     * Must be set before fillData or loadThirdGdtAd for any SplashAD path to run.
     */
    public void setActivity(final Activity activity) {
        this.activity = activity;
    }

    /**
     * 加载三方广告的入口
     *
     * @param splashData
     */
    public void loadThirdGdtAd(final AdMojiSplash splashData, final SplashAdView.OnLoadThirdAdListener onLoadThirdAdListener) {
        // Pre-requests the full-screen SplashAD and reports the result only through
        // onLoadThirdAdListener. Revealing the ad and recording its id are left to fillData(data,
        // true).
        MJLogger.d("SplashViewCreater", "sea--splash--gdt splash-onLoadThirdAdListener:");
        //加载第三方相应的东西
        if (mContext == null) {
            // Without a context nothing is requested, and the listener receives failure -1.
            if (null != onLoadThirdAdListener) {
                onLoadThirdAdListener.onLoadThirdAdFailed(-1);
            }
            return;
        }
        // splashData must be non-null, because thirdSpalsh is read here without a check.
        final SplashAdControl thirdAdControl = new SplashAdControl(mContext);
        thirdAdControl.setAdInfo(splashData.thirdSpalsh);

        // Without an activity the listener receives -1 and no request is made.
        if (null != activity) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SPLASH_REQUEST, "time:1050");
            //统计第三方开屏请求耗时的start
            AdStatistics.getInstance().startRequestThirdSplash(splashData.sessionId, System.currentTimeMillis());
            MJLogger.d("tonglei---", "time2 " + System.currentTimeMillis());
            if (hasGdtPermission(mContext)) {
                MJLogger.v("AdSDKConsumeTimeParams", " 广点通SDK发起请求 ");
                new AdSDKConsumeTimeRequestStat().doReportSDKRequestStart(splashData.thirdSpalsh);
                final long startTime = System.currentTimeMillis();
                MJLogger.v("AdRateOfRequestParams", "  1 开屏广点通SDK发起请求打点  -- ");
                new AdRateOfRequestStat().doGDTRequestStartSplash(splashData);

                // Unlike fillData, the ids are passed untrimmed and the last argument is a fixed
                // 1500 instead of thirdTimeout.
                new SplashAD(this.activity, gdtSplashContainer, gdtSkipLayout, splashData.thirdSpalsh.appId, splashData.thirdSpalsh.adRequeestId, new MJGDTSplashAdListener() {

                    @Override
                    public void onADClickedMj() {
                        MJLogger.d("SplashViewCreater", "sea--splash--gdt splash click");
                        if (thirdAdControl != null) {
                            thirdAdControl.recordClick();
                        }
                        finish(false);
                    }

                    // Reports success only. It does not change visibility or record the ad id.
                    @Override
                    public void onADPresentMj() {
                        MJLogger.v("AdSDKConsumeTimeParams", " 广点通SDK响应成功 耗时-" + (System.currentTimeMillis() - startTime));
                        new AdSDKConsumeTimeRequestStat().doReportSDKResponseSuccess(splashData.thirdSpalsh, System.currentTimeMillis() - startTime);
                        MJLogger.v("AdRateOfRequestParams", "    1  开屏广点通SDK成功打点  -- ");
                        new AdRateOfRequestStat().doGDTResponseSuccessSplash(splashData);
                        if (splashData != null && splashData.thirdSpalsh != null) {
                            EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SPLASH_GET_STAT, "success");
                        }
                        if (null != onLoadThirdAdListener) {
                            onLoadThirdAdListener.onLoadThirdAdSuccess();
                        }
                        MJLogger.d("SplashViewCreater", "sea--splash--load gdt splash success");
                    }

                    @Override
                    public void onADExposureMj() {
                    }

                    @Override
                    public void onADTickMj(final long l) {
                        MJLogger.d("SplashViewCreater", "sea--splash--gdt splash click");
                        int time = (int) Math.ceil((double) l / 1000);
                        if (fullGdtLayout != null) {
                            fullGdtLayout.setVisibility(View.VISIBLE);
                        }
                        if (gdtSkipText != null) {
                            if (splashData != null && splashData.thirdSpalsh != null && splashData.thirdSpalsh.isShowAdSign) {
                                gdtSkipText.setText(new StringBuffer().append(time).append(" ").append(mContext.getResources().getString(R.string.ad_skip_ad_notrim)).toString());
                            } else {

                                gdtSkipText.setText(new StringBuffer().append(time).append(" ").append(mContext.getResources().getString(R.string.ad_skip)));
                            }
                        }
                    }

                    @Override
                    public void onADDismissedMj() {
                        MJLogger.d("SplashViewCreater", "sea--splash--gdt splash show over-isLoadThirdAd:" + isLoadThirdAd);
                        if (isLoadThirdAd) {
                            MJLogger.d("SplashViewCreater", "sea--splash--gdt splash show over finish");
                            finish(false);
                        }
                    }

                    @Override
                    public void onNoADMj(AdError msg) {
                        MJLogger.v("AdSDKConsumeTimeParams", " 广点通SDK响应报错 ");
                        new AdSDKConsumeTimeRequestStat().doReportSDKResponseFailed(splashData.thirdSpalsh, msg != null ? "" + msg.getErrorCode() : "onNoADMj");
                        MJLogger.v("AdRateOfRequestParams", "   1  开屏广点通SDK无填充打点  -- ");
                        new AdRateOfRequestStat().doGDTResponseNoDataSplash(splashData, msg);
                        EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SPLASH_GET_STAT, String.valueOf(msg != null ? msg.getErrorCode() : ""));

                        if (fullGdtLayout != null) {
                            fullGdtLayout.setVisibility(View.GONE);
                        }
                        if (msg != null) {
                            MJLogger.d("SplashViewCreater", "sea--splash--GDT-Splash-onNoAD:" + msg.getErrorCode());
                        }
                        if (null != onLoadThirdAdListener) {
                            onLoadThirdAdListener.onLoadThirdAdFailed(null == msg ? 0 : msg.getErrorCode());
                        }
                    }

                }, 1500);
                MJLogger.d("tonglei---", "time3 " + System.currentTimeMillis());
            } else {
                //无权限，统计
                EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SPLASH_GET_STAT, "No Permissions");
                if (fullGdtLayout != null) {
                    fullGdtLayout.setVisibility(View.GONE);
                }
                MJLogger.d("SplashViewCreater", "sea--splash--GDT-Splash-No Permissions:");
                if (null != onLoadThirdAdListener) {
                    onLoadThirdAdListener.onLoadThirdAdFailed(-1);
                }
            }

        } else {
            if (null != onLoadThirdAdListener) {
                onLoadThirdAdListener.onLoadThirdAdFailed(-1);
            }
        }
    }

    /**
     * 检查素材的MD5
     *
     * @param mediaFile
     * @param md5
     * @return
     */
    private boolean checkFileMd5(File mediaFile, String md5) {
        // An empty expected MD5 always fails. Otherwise the strings must match exactly, case
        // included.
        if (TextUtils.isEmpty(md5)) {
            return false;
        }
        return md5.equals(AdFileUtil.getFileMD5String(mediaFile));
    }

    /**
     * 判断摇一摇广告素材是否就绪
     *
     * @param splash
     * @return
     */
    private boolean isShakeReady(AdSplash splash) {
        // True only when the main bitmap and at least two shake entries are present. Every entry
        // needs an existing file and a live bitmap.
        if (splash == null) {
            return false;
        }
        if (splash.bitmap == null || splash.bitmap.isRecycled()) {
            return false;
        }
        if (splash.adSplashShakeInfoList == null || splash.adSplashShakeInfoList.isEmpty() ||
                splash.adSplashShakeInfoList.size() < 2) {
            return false;
        }

        for (AdSplashShakeInfo adSplashShakeInfo : splash.adSplashShakeInfoList) {
            if (adSplashShakeInfo == null || TextUtils.isEmpty(adSplashShakeInfo.getLocalFilePath()) ||
                    !new File(adSplashShakeInfo.getLocalFilePath()).exists()
                    || adSplashShakeInfo.getLocalFileBitmap() == null || adSplashShakeInfo.getLocalFileBitmap().isRecycled()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 拿到ID，保存
     *
     * @param id
     */
    private void saveShownAdId(final long id) {
        // Increments the daily show count if it is flagged and saves the id as the last shown. It
        // then adds the id once to both the today list and the showed list, creating a list when
        // none is stored. Showing id 7 twice leaves a single 7 in each list.
        MojiAdPreference preference = new MojiAdPreference();
        countSplashShow(preference);
        preference.saveSplashAdShowLastId(id);
        List<Long> todaySplashIds = preference.getTodaySplashAdIds();
        List<Long> showedSplashIds = preference.getShowedSplashAdIds();
        if (todaySplashIds != null && !todaySplashIds.contains(id)) {
            todaySplashIds.add(id);
            preference.saveTodaySplashAdIds(todaySplashIds);
        } else if (todaySplashIds == null) {
            todaySplashIds = new ArrayList<>();
            todaySplashIds.add(id);
            preference.saveTodaySplashAdIds(todaySplashIds);
        }
        if (showedSplashIds != null && !showedSplashIds.contains(id)) {
            showedSplashIds.add(id);
            preference.saveShowedSplashAdIds(showedSplashIds);
        } else if (showedSplashIds == null) {
            showedSplashIds = new ArrayList<>();
            showedSplashIds.add(id);
            preference.saveShowedSplashAdIds(showedSplashIds);
        }

        MJLogger.i("SplashViewCreater", "sea splash 轮播-SplashViewCreater-今天展示的ID：" + id + "--" +
                preference.getTodaySplashAdIds() + "--" + preference.getShowedSplashAdIds());
    }

    /**
     * 统计今天展示过图片的个数。
     *
     * @param preference
     */
    private void countSplashShow(MojiAdPreference preference) {
        // The flag limits counting to one increment per flag set. For example, a count of 4 with
        // the flag set becomes 5 and the flag is cleared; a second call adds nothing.
        final boolean isNeedStatSplashCount = preference.isNeedStatSplashCount();
        if (isNeedStatSplashCount) {
            preference.saveNeedStatSplashCount(false);
            int splashShowCount = preference.getSplashShowCount() + 1;
            preference.saveSplashShowCount(splashShowCount);
            MJLogger.i("SplashViewCreater", "sea splash 轮播-SplashViewCreater-当前展示个数" + splashShowCount);
        }
    }

    /**
     * Needs an ad with a filePath and a context. It makes the ad current, builds its control, then
     * routes images to showSplashByType and videos to onSplashVideo.
     */
    private void showMojiAd(AdSplash mojiSplash, boolean isLoadThirdAd) {
        if (mojiSplash == null
                || TextUtils.isEmpty(mojiSplash.filePath)
                || mContext == null) {//无效数据
            finish(false);
            return;
        }
        adSplash = mojiSplash;

        // The inflated view's context is preferred, and mContext is used only when createView has
        // not run.
        if (null != adView) {
            splashAdControl = new SplashAdControl(adView.getContext());
        } else {
            splashAdControl = new SplashAdControl(mContext);
        }
        splashAdControl.setAdInfo(mojiSplash);

        // An image ad sets its skip padding, click area and showTime before dispatching on its
        // show type.
        if (adSplash.showType == MojiAdShowType.SPLASH_IMAGE) {
            if (isLoadThirdAd) {
                //开屏墨迹请求收到响应展示
                AdStatistics.getInstance().showSplashAd(mojiSplash.sessionId);
            }
            if (splashSkipText != null) {
                if (mojiSplash.isShowAdSign) {
                    splashSkipText.setPadding(DeviceTool.dp2px(4), DeviceTool.dp2px(5), DeviceTool.dp2px(4), DeviceTool.dp2px(5));
                } else {
                    splashSkipText.setPadding(DeviceTool.dp2px(15), DeviceTool.dp2px(5), DeviceTool.dp2px(15), DeviceTool.dp2px(5));
                }
            }
            applyClickArea();
            showDuration = adSplash.showTime;
            if (showDefault) {
                bgImage.setVisibility(View.VISIBLE);
            }
            fullGdtLayout.setVisibility(View.GONE);
            showSplashByType();
        } else if (adSplash.showType == MojiAdShowType.SPLASH_VIDEO) {
            // The adView is hidden and the video ad is handed to the finish listener; without a
            // listener, the splash finishes instead.
            if (isLoadThirdAd) {
                //开屏墨迹请求收到响应展示--否则统计在播放视频里面
                AdStatistics.getInstance().showSplashAd(mojiSplash.sessionId);
            }
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
            if (null != finishListener) {
                finishListener.onSplashVideo(adSplash);
            } else {
                finish(false);
            }
        } else {//非支持类型
            // Any other showType is reported as no ad when the request came through the
            // third-party entry, and ends the splash.
            if (isLoadThirdAd) {
                AdStatistics.getInstance().noSplashAd(mojiSplash.sessionId);
            }
            finish(false);
        }
    }

    /**
     * Loads a random background and, once it is loaded, fills the half-screen layout and starts a
     * splashTimeout countdown. A null bitmap or a load error finishes.
     */
    private void showSmallGdtBitmap(final AdSplash splashAd, final Bitmap bitmap) {
        if (bitmap != null) {
            if (bgImage == null || mContext == null) {
                finish(false);
                return;
            }
            // bgIndex is 0 or 1. It is reported with the background show event and with the native
            // click event.
            int[] bgResList = new int[]{R.drawable.small_gdt_img_bg,
                    R.drawable.small_gdt_img_bg_two};
            Random random = new Random();
            bgIndex = random.nextInt(bgResList.length);
            // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the
            // background's memory.
            Picasso.get().load(bgResList[bgIndex])
                    .noFade()
                    .config(Bitmap.Config.RGB_565)
                    .into(bgImage, new Callback() {
                        // The ad is revealed only after the background has loaded, so a failed
                        // background shows nothing.
                        @Override
                        public void onSuccess() {
                            if (splashAd != null) {
                                if (null != smallGdtTitle) {
                                    if (TextUtils.isEmpty(splashAd.desc)) {
                                        smallGdtTitle.setVisibility(View.GONE);
                                    } else {
                                        smallGdtTitle.setText(splashAd.desc);
                                        smallGdtTitle.setVisibility(View.VISIBLE);
                                    }
                                }
                                saveShownAdId(splashAd.id);
                                // Stored for updateSkipText, which uses it when thirdShowType is
                                // 4.
                                showAdSign = splashAd.isShowAdSign;

                            }
                            if (bgImage != null) {
                                bgImage.setVisibility(View.VISIBLE);
                            }
                            EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_SPLASH_NATIVE_BG_SHOW, String.valueOf(bgIndex));
                            if (null != clickContainer) {
                                clickContainer.setVisibility(View.VISIBLE);
                            }
                            if (null != skipLayout) {
                                skipLayout.setVisibility(View.VISIBLE);
                            }

                            if (null != smallGdtImage && bitmap != null) {
                                smallGdtImage.setImageBitmap(bitmap);
                                //重新设置图大小
                                int originWidth = bitmap.getWidth();
                                int originHeight = bitmap.getHeight();
                                int targetWidth = (int) DeviceTool.getDeminVal(R.dimen.ad_small_gdt_img_width);
                                // Height keeps the bitmap's aspect at the target width. A 1280x720
                                // bitmap at 900 px gives 506 px, and it is applied only when that
                                // is below ad_small_gdt_img_height.
                                int targetHeight = (int) (targetWidth * originHeight / (float) originWidth);
                                if (targetHeight < (int) DeviceTool.getDeminVal(R.dimen.ad_small_gdt_img_height)) {
                                    ViewGroup.LayoutParams layoutParams = smallGdtImage.getLayoutParams();
                                    if (null != layoutParams) {
                                        layoutParams.width = targetWidth;
                                        layoutParams.height = targetHeight;
                                        smallGdtImage.setLayoutParams(layoutParams);
                                        if (null != smallGdtImage.getParent()) {
                                            smallGdtImage.getParent().requestLayout();
                                        }
                                    }
                                }
                                //是否显示logo
                                if (splashAd != null && splashAd.isShowLogo == 1 && splashAd.logo != null && !TextUtils.isEmpty(splashAd.logo.imageUrl)) {
                                    Picasso.get().load(splashAd.logo.imageUrl)
                                            .resize(DeviceTool.dp2px(10), DeviceTool.dp2px(10))
                                            .into(halfAdLogoImage, new Callback() {
                                                @Override
                                                public void onSuccess() {
                                                    halfAdLogoLayout.setPadding(DeviceTool.dp2px(4), DeviceTool.dp2px(5),
                                                            DeviceTool.dp2px(4), DeviceTool.dp2px(5));
                                                    halfAdLogoLayout.setVisibility(View.VISIBLE);

                                                }

                                                @Override
                                                public void onError(Exception e) {
                                                    halfAdLogoLayout.setVisibility(View.GONE);
                                                }
                                            });
                                } else {
                                    halfAdLogoLayout.setVisibility(View.GONE);
                                }

                            }

                            if (null != smallGdtLayout) {
                                smallGdtLayout.setVisibility(View.VISIBLE);
                            }

                            if (null != viewShowListener) {
                                viewShowListener.onSplashVisible();
                            }
                            // The native control is preferred for recording the show.
                            // splashAdControl records it only for type 4 ads that came through
                            // showMojiAd.
                            if (null != smallGdtAdControl) {
                                smallGdtAdControl.recordShow(smallGdtImage);
                                reportNonVipShow();
                            } else if (null != splashAdControl) {
                                splashAdControl.recordShow();
                                reportNonVipShow();
                            }
                            // Always 3 seconds from splashTimeout here, whatever the ad's
                            // showTime.
                            countdown = splashTimeout / 1000;
                            updateSkipText();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        while (countdown >= 0) {
                                            if (lastTick == countdown) {
                                                continue;
                                            }
                                            lastTick = countdown;
                                            countdownHandler.obtainMessage(1).sendToTarget();
                                            Thread.sleep(1000);
                                        }
                                    } catch (Exception e) {
                                        finish(false);
                                    }
                                }
                            }).start();
                        }

                        // A background that fails to load ends the splash.
                        @Override
                        public void onError(Exception e) {
                            finish(false);
                        }
                    });
        } else {
            finish(false);
        }
    }

    /**
     * 获取准确的权限
     *
     * @return
     */
    private boolean hasGdtPermission(final Context context) {
        // When DeviceTool.isSDKHigh6_0() is false, the check returns true without looking at
        // permissions. Otherwise every permission in GDT_PERM must be granted.
        String[] gdtPermission = PermissionGroupCompat.GDT_PERM;
        return !DeviceTool.isSDKHigh6_0() || EasyPermissions.hasPermissions(context, gdtPermission);

    }

    /**
     * Affects only the full-screen request in the three-argument fillData, and only when called
     * before that request.
     */
    public void setThirdTimeOut(final int thirdTimeout) {
        this.thirdTimeout = thirdTimeout;
    }


}
