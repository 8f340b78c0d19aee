/*
 * Plays a full-screen splash video ad and then closes itself with a result code. onCreate sets
 * immersive window flags and inflates the layout. initView reads the AdSplashVideo ("ad_splash")
 * and the "if_show_default" flag from the intent extras, then attaches an AdTextureVideoPlayer
 * whose callbacks come back to this activity. initEvent wires the skip, touch and click listeners,
 * and initData lays out the overlays, loads the ad logo and starts playback. When the player
 * reports onPrepared, the impression is recorded and an Rx one-second interval posts ticks to
 * countdownHandler, which updates the skip label. Skip, native click, completion, errors and the
 * countdown reaching zero all end in finishSplash, which the finishing flag lets run once.
 */
package com.dradenix.mjad.splash.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.mjad.R;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.splash.control.SplashAdControl;
import com.dradenix.mjad.splash.data.AdSplashVideo;
import com.dradenix.mjad.splash.view.videoplayer.AbsAdVideoPlayer;
import com.dradenix.mjad.splash.view.videoplayer.AdSplashVideoPlayer;
import com.dradenix.mjad.splash.view.videoplayer.AdTextureVideoPlayer;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class SplashVideoActivity extends MJActivity implements AbsAdVideoPlayer.OnVideoStatListener {

    /**
     * Passed to setResult on every exit through finishSplash, so the caller can tell the splash
     * video has ended.
     */
    public static final int VIDEO_RESULT_CODE = 99;

    private RelativeLayout videoContainer;
    private TextView skipText;
    private RelativeLayout skipLayout;
    private ImageView backgroundImage;
    private RelativeLayout clickView;
    private AdSplashVideoPlayer videoPlayer;
    private SplashAdControl adControl;
    private ImageView logoImage;
    private LinearLayout adLogoContainer;
    private LinearLayout clickContainer;
    private ImageView adLogoImage;
    private AdSplashVideo splashVideo;
    private RelativeLayout bottomLayout;
    private Handler myHandler;
    /**
     * -999 means no touch coordinate has been captured yet; the click handler replaces a missing
     * up coordinate with the down one.
     */
    private int downX = -999;
    private int downY = -999;
    private int upX = -999;
    private int upY = -999;
    /**
     * Countdown length in milliseconds. The default of 3000 is replaced in onPrepared by the ad's
     * showTime when that is 0 or more, then divided by 1000 into countdownSeconds, so 2500 gives 2
     * seconds.
     */
    private int showTime = 3000;
    /**
     * True unless the extras say otherwise. It shows the default background while the video loads,
     * and lets onError close after a short delay instead of at once.
     */
    private boolean showDefault = true;
    /**
     * Cleared on the first accepted click so a second tap cannot report the ad click again.
     */
    private boolean clickEnabled = true;
    private boolean videoPrepared;
    /**
     * Set by the first finishSplash call; later calls from other callbacks return early, so
     * results, events and finish() happen once.
     */
    private boolean finishing;
    private ImageView mojiLogoImage;
    private TextView wifiPreStoreText;
    /**
     * Height of the top display cutout, measured only on Android P and newer; it stays 0 otherwise
     * and is added to every top margin below.
     */
    private int safeInsetsTop;

    /**
     * Moves the skip button, Wi-Fi pre-store text and logo below the display cutout. On P and
     * newer the work is posted to the decor view, because root window insets can be null until the
     * view is attached.
     */
    private void hideKeyboardIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getDecorView().postDelayed(() -> {
                final WindowInsets rootWindowInsets = videoContainer.getRootView().getRootWindowInsets();

                MJLogger.d("SplashViewCreater", "windowInsets: " + (rootWindowInsets == null));
                safeInsetsTop = DeviceTool.getTopDisPlayCutoutHeight(rootWindowInsets);
                MJLogger.d("SplashViewCreater", "mSafeInsetsTop: " + safeInsetsTop);
                MJLogger.d("SplashVideoActivity", "mSafeInsetsTop: " + safeInsetsTop);
                RelativeLayout.LayoutParams skipLayoutParams = (RelativeLayout.LayoutParams) skipLayout.getLayoutParams();
                skipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                skipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // Skip sits top-right, 20dp under the cutout; with a 30px cutout and 3x density
                // the top margin is 30 + 60 = 90px.
                skipLayoutParams.setMargins(0, safeInsetsTop + DeviceTool.dp2px(20), DeviceTool.dp2px(10), 0);
                skipLayout.setLayoutParams(skipLayoutParams);


                if (null != splashVideo) {
                    // Show type 5 puts the Wi-Fi text just left of the skip button; any other type
                    // puts it top-left, where the logo below also goes.
                    if (splashVideo.splashShowType == 5) {
                        RelativeLayout.LayoutParams wifiLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        wifiLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        wifiLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.rl_layout_skip);
                        wifiLayoutParams.setMargins(0, safeInsetsTop + DeviceTool.dp2px(20), DeviceTool.dp2px(10), 0);
                        wifiPreStoreText.setLayoutParams(wifiLayoutParams);

                    } else {
                        RelativeLayout.LayoutParams wifiLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        wifiLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        wifiLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        wifiLayoutParams.setMargins(DeviceTool.dp2px(10), safeInsetsTop + DeviceTool.dp2px(20), 0, 0);
                        wifiPreStoreText.setLayoutParams(wifiLayoutParams);
                    }
                    wifiPreStoreText.setVisibility(View.VISIBLE);
                }


                // The logo gets a fixed 124x22dp box at top-left, under the cutout.
                RelativeLayout.LayoutParams mojiLogoLayoutParams = new RelativeLayout.LayoutParams(DeviceTool.dp2px(124), DeviceTool.dp2px(22));
                mojiLogoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                mojiLogoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                mojiLogoLayoutParams.setMargins(DeviceTool.dp2px(10), safeInsetsTop + DeviceTool.dp2px(20), 0, 0);
                mojiLogoImage.setLayoutParams(mojiLogoLayoutParams);
            }, 0);
        } else {
            // Below P only type 5 gets a new position, with a zero cutout offset, but the Wi-Fi
            // text is made visible for every type.
            if (null != splashVideo && splashVideo.splashShowType == 5) {
                RelativeLayout.LayoutParams wifiLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                wifiLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                wifiLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.rl_layout_skip);
                wifiLayoutParams.setMargins(0, safeInsetsTop + DeviceTool.dp2px(20), DeviceTool.dp2px(10), 0);
                wifiPreStoreText.setLayoutParams(wifiLayoutParams);
            }
            wifiPreStoreText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the splash without the show-complete event; notify=true is passed only by completion
     * and by the countdown reaching zero.
     */
    private void initStatIndex() {
        finishSplash(false);
    }

    /**
     * Splits the screen height between the clickable area and the bottom layout by weight. For
     * example, a clickArea of 70 gives weights 70 and 30. Values outside 1..100 keep the XML
     * layout.
     */
    private void jumpToMainActivity() {
        if (splashVideo != null) {
            int mSplashPercent = splashVideo.clickArea;
            MJLogger.d("sea", "sea splash mSplashPercent:" + mSplashPercent);
            if (0 < mSplashPercent && 100 >= mSplashPercent) {
                clickView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, mSplashPercent));
                bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 100 - mSplashPercent));
            }
        }
    }

    /**
     * Back is ignored, so the splash ends only by skip, click, countdown, completion or error.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    /**
     * Needs initView to have filled splashVideo and the views. Without an ad or a local file path
     * there is nothing to play, so the splash closes at once.
     */
    private void initData() {
        if (null == splashVideo || TextUtils.isEmpty(splashVideo.filePath)) {
            initStatIndex();
            return;
        }
        hideKeyboardIfNeeded();
        if (splashVideo.isShowAdSign) {
            // With the ad sign the skip label gets 4dp side padding instead of 15dp; the text size
            // is the same in both branches.
            skipText.setPadding(DeviceTool.dp2px(4), DeviceTool.dp2px(5), DeviceTool.dp2px(4), DeviceTool.dp2px(5));
            skipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceTool.getDeminVal(R.dimen.mj_ad_live_tag_height));
        } else {
            skipText.setPadding(DeviceTool.dp2px(15), DeviceTool.dp2px(5), DeviceTool.dp2px(15), DeviceTool.dp2px(5));
            skipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceTool.getDeminVal(R.dimen.mj_ad_live_tag_height));
        }
        // adControl must exist before playback starts, because onPrepared and the listeners report
        // show, close and click through it.
        adControl = new SplashAdControl(this);
        adControl.setAdInfo(splashVideo);
        jumpToMainActivity();
        AdImageInfo logo = splashVideo.logo;
        if (splashVideo.isShowLogo == 1 && logo != null && !TextUtils.isEmpty(logo.imageUrl)) {
            // The logo is loaded at 10dp square, and its container is shown only when loading
            // succeeds. For show type 5 it is moved to bottom-right.
            Picasso.get().load(splashVideo.logo.imageUrl)
                    .resize(DeviceTool.dp2px(10), DeviceTool.dp2px(10))
                    .into(adLogoImage, new Callback() {
                        @Override
                        public void onSuccess() {

                            if (null != splashVideo) {
                                if (splashVideo.splashShowType == 5) {
                                    RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                    mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                    adLogoContainer.setLayoutParams(mLayoutParams);
                                }

                            }
                            adLogoContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Exception e) {
                            adLogoContainer.setVisibility(View.GONE);
                        }
                    });
        } else {
            adLogoContainer.setVisibility(View.GONE);
        }
        if (videoPlayer != null) {
            videoPlayer.setShowDefault(showDefault);
            videoPlayer.startPlay(splashVideo);
        } else {
            initStatIndex();
        }
    }

    /**
     * Skip records a close before finishing. Clicks are reported only once and only when the ad
     * has a clickUrl.
     */
    private void initEvent() {
        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adControl != null) {
                    adControl.recordClose();
                }
                initStatIndex();
            }
        });

        // Returns false so the view still gets its click; this only stores the down and up
        // positions for the click report.
        clickView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = (int) event.getX();
                        upY = (int) event.getY();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickEnabled && null != splashVideo && !TextUtils.isEmpty(splashVideo.clickUrl)) {
                    if (adControl != null) {
                        clickEnabled = false;
                        AdSplashVideo adInfo = (AdSplashVideo) adControl.getAdInfo();
                        // With addCoordinate == 1 the touch positions and view size go into the ad
                        // info before the click is sent. If no ACTION_UP was seen, the down point
                        // is used for both.
                        if (((AdSplashVideo) adControl.getAdInfo()).addCoordinate == 1) {
                            int viewWidth = v.getWidth();
                            int viewHeight = v.getHeight();
                            if (upX == -999 && downX != upX) {
                                upX = downX;
                            }
                            if (upY == -999 && downY != upY) {
                                upY = downY;
                            }
                            adInfo.up_x = upX;
                            adInfo.up_y = upY;
                            adInfo.down_x = downX;
                            adInfo.down_y = downY;
                            adInfo.adViewHeight = viewHeight;
                            adInfo.viewWidth = viewWidth;
                            adControl.setAdInfo(adInfo);
                        }
                        adControl.setClick(v);
                        if (adInfo != null) {
                            MojiAdOpenType openType = adInfo.openType;
                            // Only a native open type closes the splash right away; for other
                            // types the activity stays and the countdown keeps running.
                            if (openType != null && openType == MojiAdOpenType.OPEN_NATIVE) {
                                initStatIndex();
                            }
                        }
                        overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);
                    }
                }
            }
        });
    }

    /**
     * Views are looked up first, then the extras are read; a missing extras bundle leaves
     * splashVideo null, which initData treats as nothing to show.
     */
    private void initView() {
        videoContainer = (RelativeLayout) findViewById(R.id.rl_video);
        skipText = (TextView) findViewById(R.id.tv_splash_skip);
        clickContainer = (LinearLayout) findViewById(R.id.ll_click_container);
        skipLayout = (RelativeLayout) findViewById(R.id.rl_layout_skip);
        backgroundImage = (ImageView) findViewById(R.id.imageView_bg);
        clickView = (RelativeLayout) findViewById(R.id.click_view);
        bottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);
        logoImage = (ImageView) findViewById(R.id.iv_splash_logo);
        mojiLogoImage = findViewById(R.id.iv_splash_full_style_moji_logo);
        adLogoContainer = (LinearLayout) findViewById(R.id.ll_ad_logo);
        adLogoImage = (ImageView) findViewById(R.id.iv_ad_logo);
        wifiPreStoreText = (TextView) findViewById(R.id.tv_wifi_pre_store);
        Intent intent = getIntent();
        if (null != intent) {
            Bundle extras = intent.getExtras();
            if (null != extras) {
                splashVideo = (AdSplashVideo) extras.getSerializable("ad_splash");
                showDefault = extras.getBoolean("if_show_default", true);
            }
        }
        if (showDefault) {
            backgroundImage.setImageResource(R.drawable.splash_layers_simple);
            backgroundImage.setVisibility(View.VISIBLE);
        } else {
            backgroundImage.setVisibility(View.GONE);
        }
        // The window is made hardware accelerated before the player view is added; that view fills
        // videoContainer.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        videoPrepared = false;
        videoPlayer = new AdTextureVideoPlayer(this);
        videoPlayer.setOnVideoStatListener(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoContainer.addView(videoPlayer.getView(), params);
    }

    @Override
    public void onCompletion() {
        finishSplash(true);
    }

    /**
     * Removes the system bar background and requests immersive fullscreen before inflating.
     * initView must run before initEvent and initData, which both use its views and ad data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        setContentView(R.layout.activity_splash_video);
        myHandler = new MyHandler(this);
        initView();
        initEvent();
        initData();
    }

    @Override
    public void onDataError() {
        initStatIndex();
    }

    /**
     * If playback was about to start and the default background is showing, myHandler closes the
     * splash 500ms later; otherwise it closes now. MyHandler finishes on any message, whatever its
     * what.
     */
    @Override
    public void onError(boolean readyStart) {
        if (readyStart && showDefault) {
            myHandler.sendEmptyMessageDelayed(1, 500);
        } else {
            //some error or data resolved wrong
            initStatIndex();
        }
    }

    /**
     * Hides the default background, decides the countdown length, records the impression, and
     * skips the statistics event for VIP accounts.
     */
    @Override
    public void onPrepared() {
        if (backgroundImage != null && !videoPrepared) {
            if (showDefault) {
                backgroundImage.setVisibility(View.GONE);
            }
        }
        if (splashVideo != null) {
            if (splashVideo.showTime >= 0) {
                showTime = splashVideo.showTime;
            }
        }
        MJLogger.d("SplashViewCreater", "SplashViewCreater--splash--showtime:" + showTime);
        if (splashVideo != null) {
            recordSplashAdShown(splashVideo.id);
        }
        if (adControl != null) {
            adControl.recordShow();
            if (!AccountProvider.getInstance().getIsVip()) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_SPLASH_AD_SW, "0");
            }
        }
        // With showTime 3000, countdownSeconds is 3: ticks at 0s, 1s and 2s show 3, 2 and 1, and
        // the tick at 3s finishes. A showTime of 0 finishes on the first tick.
        countdownSeconds = showTime / 1000;
        // An earlier interval is disposed first, so a repeated onPrepared cannot run two
        // countdowns at once.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
        // Observable.interval emits on RxJava's computation scheduler, so each tick is handed to
        // countdownHandler on the main thread. The message goes to the front of the queue so the
        // label keeps pace.
        countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS).map(new Function<Long, Long>() {
            @Override
            public Long apply(Long aLong) throws Exception {
                Message msg = new Message();
                msg.what = 1;
                countdownHandler.sendMessageAtFrontOfQueue(msg);
                return aLong;
            }
        }).subscribe(System.out::println);
    }

    @Override
    public void onReadyStart() {

        // The video container is made visible as soon as the player is about to start.
        if (videoContainer != null) {
            videoContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the countdown in both forms: it disposes the interval and removes queued ticks, so no
     * tick can arrive after finish(). It then stops the player, clears the background bitmap and
     * returns VIDEO_RESULT_CODE.
     */
    private void finishSplash(boolean notify) {
        if (finishing) {
            return;
        }
        finishing = true;
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
        countdownHandler.removeMessages(1);
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
        if (backgroundImage != null) {
            backgroundImage.setImageBitmap(null);
        }
        // Only natural ends (completion or countdown) report the show-complete event with the ad
        // id.
        if (notify && splashVideo != null) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_SPLASH_SHOW_FORAPPLE, String.valueOf(splashVideo.id));
        }
        setResult(VIDEO_RESULT_CODE);
        finish();
        overridePendingTransition(R.anim.empty_instead, R.anim.ad_activity_alpha_out);
    }

    /**
     * Holds the activity weakly so a delayed error message does not keep a closed activity alive.
     * Any delivered message finishes the splash.
     */
    private static class MyHandler extends Handler {
        private WeakReference<SplashVideoActivity> activityRef;

        public MyHandler(SplashVideoActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashVideoActivity activity = activityRef.get();
            if (activity != null) {
                activity.initStatIndex();

            }
        }
    }

    /**
     * Stores the impression: the show count, the last shown id, and the id in both the today list
     * and the all-time list. An id already in a list is not added again; a null list is replaced
     * by a new one-item list.
     */
    private void recordSplashAdShown(long id) {
        MojiAdPreference pref = new MojiAdPreference();
        recordSplashShowCount(pref);
        pref.saveSplashAdShowLastId(id);
        List<Long> todayIds = pref.getTodaySplashAdIds();
        List<Long> showedIds = pref.getShowedSplashAdIds();
        // For example, today [4, 7] with id 7 is left as it is, and with id 9 it is saved as [4,
        // 7, 9].
        if (todayIds != null && !todayIds.contains(id)) {
            todayIds.add(id);
            pref.saveTodaySplashAdIds(todayIds);
        } else if (todayIds == null) {
            todayIds = new ArrayList<>();
            todayIds.add(id);
            pref.saveTodaySplashAdIds(todayIds);
        }
        if (showedIds != null && !showedIds.contains(id)) {
            showedIds.add(id);
            pref.saveShowedSplashAdIds(showedIds);
        } else if (showedIds == null) {
            showedIds = new ArrayList<>();
            showedIds.add(id);
            pref.saveShowedSplashAdIds(showedIds);
        }
        MJLogger.i("SplashViewCreater", "sea splash 轮播-SplashViewCreater-今天展示的ID：" + id + "--" + pref.getTodaySplashAdIds() + "--" + pref.getShowedSplashAdIds());
    }

    /**
     * Counts one show only while the need-stat flag is set, then clears it. Repeated calls before
     * the flag is set again add nothing; a stored 2 becomes 3 once.
     */
    private void recordSplashShowCount(MojiAdPreference pref) {
        if (pref.isNeedStatSplashCount()) {
            pref.saveNeedStatSplashCount(false);
            int count = pref.getSplashShowCount();
            count += 1;
            pref.saveSplashShowCount(count);
            MJLogger.i("SplashVideoActivity", "sea splash 轮播-SplashVideoActivity-当前展示个数" + count);
        }
    }

    /**
     * Seconds still shown on the skip label; set from showTime in onPrepared and reduced by one on
     * each tick.
     */
    int countdownSeconds = 3;
    Disposable countdownDisposable;
    /**
     * Created on the thread that builds the activity, the main thread, so its ticks may change
     * views. Any tick that comes after countdownSeconds reaches 0 closes the splash with
     * notify=true.
     */
    final Handler countdownHandler = new Handler() {
        //skip layer had hidden,and then show skip and ad logo
        private boolean layersHidden;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (countdownSeconds <= 0) {
                    if (countdownDisposable != null) {
                        countdownDisposable.dispose();
                        countdownDisposable = null;
                    }
                    finishSplash(true);

                } else {

                    // Done on the first tick only: it hides the background, shows the click area,
                    // and swaps the normal logo for the full-style logo on show type 5.
                    if (!layersHidden) {
                        layersHidden = true;
                        if (backgroundImage != null && (videoPrepared || !showDefault)) {
                            backgroundImage.setVisibility(View.GONE);
                        }
                        if (logoImage != null && splashVideo != null) {
                            logoImage.setVisibility(splashVideo.splashShowType == 5 ? View.GONE : View.VISIBLE);
                        }
                        if (clickContainer != null) {
                            clickContainer.setVisibility(View.VISIBLE);
                        }
                    }

                    MJLogger.d("SplashVideoActivity", "video show type --" + splashVideo.splashShowType + "  showlogo-  " + layersHidden);
                    if (logoImage != null && splashVideo != null) {
                        mojiLogoImage.setVisibility(splashVideo.splashShowType == 5 ? View.VISIBLE : View.GONE);
                    }
                    // The label is the remaining count, a space, then the skip string; with the ad
                    // sign a different string resource is used.
                    if (skipText != null && countdownSeconds > 0) {
                        if (splashVideo != null && splashVideo.isShowAdSign) {
                            skipText.setText(new StringBuffer().append(countdownSeconds).append(" ").append(getResources().getString(R.string.ad_skip_ad_notrim)).toString());
                        } else {
                            skipText.setText(new StringBuffer().append(countdownSeconds).append(" ").append(getResources().getString(R.string.ad_skip)));
                        }
                        if (skipLayout != null) {
                            skipLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // Decremented after display, so the label shows N down to 1 and the next tick
                    // finishes.
                    countdownSeconds--;

                }
            }
        }
    };
    /**
     * Posts the same what=1 tick to the front of countdownHandler's queue as the Rx interval, from
     * the thread that runs the task.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            //this method is called from timer thread
            Message msg = new Message();
            msg.what = 1;
            countdownHandler.sendMessageAtFrontOfQueue(msg);
        }
    };

}
