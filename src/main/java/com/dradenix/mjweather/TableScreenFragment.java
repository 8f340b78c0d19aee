/*
 * Runs the startup splash screen and the first-run consent flow, and in both cases ends by handing
 * a permission result to the host activity. The control object forwards the lifecycle and
 * permission callbacks here, and MyHandler times the two waits: one for splash ad data and one for
 * fading out. Ad data arrives through setSpalshAdInfo and setSpalshLocalAdInfo, and the
 * third-party load callbacks can end the ad wait early. The agreement layer requests the
 * permissions the user ticked. Every path ends in dispatchPermissionResult, which clears pending
 * messages, reports start time, notifies the activity and releases the ad view. A dispatch that
 * arrives while the fragment is paused is held until onResume.
 */
package com.dradenix.mjweather;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.dradenix.api.APIManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJFragment;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.iapi.app.IAppApi;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.splash.activity.SplashVideoActivity;
import com.dradenix.mjad.splash.data.AdMojiSplash;
import com.dradenix.mjad.splash.data.AdSplashVideo;
import com.dradenix.mjad.splash.view.SplashAdView;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjweather.start_time.StartTimeHolder;
import com.dradenix.novice.tutorial.AgreementHelper;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.preferences.ToolPrefer;
import com.garvenia.area.AreaManagePrefer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import moji.com.mjweather.R;

/**
 * The host activity reports the end of the splash through onSplashFinish, which is routed through
 * control.
 */
public class TableScreenFragment extends MJFragment implements SplashAdView.OnFinishListener {

    public static final int PERMISSION_CODE_ALL = 334;
    public static final int PERMISSION_CODE_STORAGE_GROUP = 333;
    private boolean permissionRequesting = false;
    private SplashAdView splashAdView;
    private MJDialog dialog;
    /**
     * Set to "moji" or "gdt" once an ad is shown and reported with the start time, so it stays
     * "none" when no ad was shown before the report.
     */
    private String splashType = "none";
    private boolean fromNotification;
    private AdMojiSplash localSplashAd;//本地广告
    private boolean splashClicked;
    /**
     * Set to true on every setSpalshAdInfo call, even when the ad passed in is null or invalid;
     * false means request ad info never arrived, and only then may the local ad be shown.
     */
    private boolean hasSplashAd;
    private String sessionId;
    private AdMojiSplash splashAd;
    /**
     * thirdAdRequested makes the third-party load start at most once; thirdAdLoaded records
     * whether that load succeeded and decides between the "gdt" and "moji" reporting paths.
     */
    private boolean thirdAdRequested;
    private boolean thirdAdLoaded;
    private ShortMainActivity mainActivity;
    private ToolPrefer prefer = new ToolPrefer();

    /**
     * All three permission groups start ticked. The agreement layer toggles these flags, and
     * requestRequiredPermissions reads them to build the request.
     */
    private boolean storageChecked = true;
    private boolean locationChecked = true;
    private boolean phoneChecked = true;

    private MojiAdPreference adPreference = new MojiAdPreference();

    private boolean showingVideo;
    /**
     * Lifecycle and permission callbacks are forwarded to this object, which calls back into the
     * package-private methods here.
     */
    private TableScreenFragmentControl control = new TableScreenFragmentControl(this);


    /**
     * Location counts as granted or denied only when both entries appear in the callback list,
     * because the checks use containsAll on this array.
     */
    public static final String[] LOCATION_GROUP = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    public static final String[] PHONE_GROUP = {Manifest.permission.READ_PHONE_STATE};

    /**
     * Stays null until the first permission request is built, and has length 0 when nothing was
     * ticked. acceptAgreement dispatches at once in both cases, since no permission callback will
     * come.
     */
    private String[] requestedPermissions;
    private MJDialog agreementDialog;
    /**
     * Written by the agreement spans in TableScreenFragment$10 and $11 when the user opens an
     * agreement page.
     */
    boolean clickedAgreement;
    private ViewStub firstPermissionStub;
    /**
     * Tri-state: null means no dispatch is pending; TRUE means dispatchPermissionResult ran while
     * paused and must be replayed in onResume.
     */
    private Boolean permissionGranted = null;

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        MJLogger.d("TableScreenFragment", " isGranted: " + permissionGranted);
        // Replays a dispatch that was deferred during pause. It is reset to null afterwards so a
        // later resume does not dispatch again.
        if (permissionGranted != null) {
            dispatchPermissionResult();
            permissionGranted = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The host is assumed to be ShortMainActivity; any other FragmentActivity would fail
            // this cast with a ClassCastException.
            mainActivity = (ShortMainActivity) activity;
        }
        control.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return control.onCreateView(inflater, container, savedInstanceState);
    }

    void trackSplashShowType(Bundle savedInstanceState) {
        EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_SPLASH_SHOW_TYPE, "3");
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.getBoolean("is_first_run");
        }
    }

    /**
     * Starts the wait for splash ad data. If no ad data has ended the wait early,
     * MSG_REQUEST_TIME_OUT fires after the delay and picks whatever ad is ready.
     */
    void scheduleSplashTimeout() {
        if (adPreference == null) {
            adPreference = new MojiAdPreference();
        }
        long splashRequestWaitTime = adPreference.getSplashRequestWaitTime();
        // A stored wait of 0 or less falls back to 2000 ms; a stored value of 1500 gives a 1.5
        // second wait.
        if (splashRequestWaitTime <= 0) {
            splashRequestWaitTime = 2000;
        }
        handler.sendEmptyMessageDelayed(MSG_REQUEST_TIME_OUT, splashRequestWaitTime);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        MJLogger.d("TableScreenFragment", "TableScreenFragment--onActivityResult--requestCode:" + requestCode + "--resultCode:" + resultCode);
        // Request code 1 is the one onSplashVideo uses to start the video activity; result code 99
        // from it ends the splash through control.
        if (requestCode == 1 && resultCode == 99) {
            if (control != null) {
                control.onSplashFinish(false);
            }
        }
    }

    private static final int MSG_REQUEST_TIME_OUT = 11;
    private static final int MSG_FADE_OUT = 12;

    /**
     * Set in onPause and cleared in onResume; while true, dispatchPermissionResult only records a
     * pending result, and fadeOutSplash skips the animation.
     */
    private boolean paused;

    /**
     * Holds the fragment through a WeakReference so that queued delayed messages do not keep a
     * destroyed fragment in memory; messages that arrive after collection are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<TableScreenFragment> fragmentRef;

        public MyHandler(TableScreenFragment tableScreenFragment) {
            fragmentRef = new WeakReference<>(tableScreenFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TableScreenFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case MSG_REQUEST_TIME_OUT:
                    if (fragment != null) {
                        fragment.handler.removeMessages(MSG_REQUEST_TIME_OUT);
                        if (fragment.splashAdView != null) {
                            // The request ad is shown only if info has arrived, it is non-null, it
                            // or its boost file is valid, and its content is ready: the
                            // third-party ad loaded, a local file exists, or it is one of the two
                            // GDT kinds.
                            if (fragment.hasSplashAd && fragment.splashAd != null
                                    && (fragment.splashAd.isValid() || fragment.splashAd.isBoostFileValid())
                                    && (fragment.thirdAdLoaded || fragment.splashAd.isHasFile()
                                    || fragment.splashAd.isSmallThirdGdtAd()
                                    || fragment.splashAd.isThirdGdtFullScreenAd())) {
                                MJLogger.d("TableScreenFragment", "sea--splash--handle over-show request ad--IsLoadThirdAd:"
                                        + fragment.thirdAdLoaded + ", " + fragment.splashAd.isSmallThirdGdtAd());
                                fragment.splashAdView.setData(fragment.splashAd, fragment.thirdAdLoaded);
                                // "moji" reporting applies only when no third-party ad loaded and
                                // the ad is not the small GDT kind; otherwise the show is counted
                                // as third-party.
                                if (!fragment.thirdAdLoaded && !fragment.splashAd.isSmallThirdGdtAd()) {
                                    AdStatistics.getInstance().showSplashAd(fragment.sessionId);
                                    fragment.splashType = "moji";
                                } else {
                                    AdStatistics.getInstance().showThirdSplashAd(fragment.sessionId);
                                    fragment.splashType = "gdt";
                                }
                                fragment.reportSplashStartTime(true);
                            } else if (!fragment.hasSplashAd && fragment.localSplashAd != null
                                    && fragment.localSplashAd.isValid()) {
                                // Reached only when setSpalshAdInfo was never called and a valid
                                // local ad was stored by setSpalshLocalAdInfo.
                                MJLogger.d("TableScreenFragment", "sea--splash--handle over-show local ad--IsLoadThirdAd:"
                                        + fragment.thirdAdLoaded);
                                fragment.splashAdView.setData(fragment.localSplashAd);
                                AdStatistics.getInstance().showLocalSplash(fragment.sessionId);
                                fragment.splashType = "moji";
                                fragment.reportSplashStartTime(true);
                            } else {
                                MJLogger.d("TableScreenFragment", "sea--splash--handle over-no ad data");
                                fragment.dispatchPermissionResult();
                                AdStatistics.getInstance().noSplashAd(fragment.sessionId);
                            }
                        } else {
                            MJLogger.d("TableScreenFragment", "sea--splash--handle over- no permission");
                            fragment.dispatchPermissionResult();
                            AdStatistics.getInstance().noShowSplashAd(fragment.sessionId);
                        }
                    }
                    break;
                case MSG_FADE_OUT:
                    if (fragment != null) {
                        fragment.handler.removeMessages(MSG_FADE_OUT);
                        // A click on the ad skips the fade, so control passes straight to the
                        // permission result.
                        if (!fragment.splashClicked) {
                            fragment.fadeOutSplash();
                        } else {
                            fragment.dispatchPermissionResult();
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * A single handler per fragment. dispatchPermissionResult clears all of its messages, so
     * neither wait can fire after the result has been handed over.
     */
    private Handler handler = new MyHandler(this);

    /**
     * Only acts while a fade-out is still queued: it cancels the fade and dispatches at once;
     * otherwise nothing happens.
     */
    void onSplashTimeout() {

        if (handler != null && handler.hasMessages(MSG_FADE_OUT)) {
            handler.removeMessages(MSG_FADE_OUT);
            dispatchPermissionResult();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        control.onViewCreated();
    }

    /**
     * Wires this fragment as the finish listener of the ad view. If full-screen GDT ad info
     * arrived before the view existed, the third-party load starts here, because setSpalshAdInfo
     * could not start it without a view.
     */
    @NonNull
    View inflateSplashView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初始化splash AD
        View view = inflater.inflate(R.layout.fragment_tablescreen, container, false);
        firstPermissionStub = view.findViewById(R.id.first_permission_layout_stub);
        // BackGroud&Permission
        view.setBackgroundResource(R.drawable.splash_layers_simple);
        splashAdView = view.findViewById(R.id.sav_splash_ad);
        splashAdView.setActivity(getActivity());
        splashAdView.setOnFinishListener(this);
        //加载第三方数据
        if (hasSplashAd && splashAd != null) {
            if (splashAd.isThirdGdtFullScreenAd()) {
                loadThirdPartySplashAd();
            }
        }
        return view;
    }

    /**
     * 淡出启动页，动画结束后分发权限结果
     */
    private void fadeOutSplash() {
        // The animation runs only when the view and activity exist and the fragment is not paused;
        // in every other case the result is dispatched right away.
        if (getView() != null && mainActivity != null && !paused) {
            AlphaAnimation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(300);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    MJLogger.d("TableScreenFragment", "onAnimationStart");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dispatchPermissionResult();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    MJLogger.d("TableScreenFragment", "onAnimationRepeat");
                }
            });
            // The result is dispatched from onAnimationEnd, so the 300 ms fade finishes before the
            // host activity is told.
            getView().setVisibility(View.GONE);
            getView().startAnimation(animation);
            MJLogger.d("TableScreenFragment", "start animation");
        } else {
            dispatchPermissionResult();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        MJLogger.d("TableScreenFragment", "onPause  isGranted: " + permissionGranted);
    }

    /**
     * One instance for the fragment's lifetime; every callback updates its flags, and it is passed
     * to each PermissionChangeEvent. All flags start false.
     */
    private PermissionEntity permissionEntity = new PermissionEntity(false, false, false);

    private boolean isStorageGranted(PermissionEntity permissionEntity) {
        return permissionEntity != null && permissionEntity.hasStorage;
    }

    /**
     * 权限授权回调结果统一处理
     */
    void handleGrantedPermissions(int requestCode, List<String> perms) {
        // Clearing the flag lets requestRequiredPermissions send a new request. Every granted
        // callback then dispatches the result, whatever the request code.
        permissionRequesting = false;
        switch (requestCode) {
            // Code 332 and PERMISSION_CODE_STORAGE_GROUP each update one flag without looking at
            // the list; only PERMISSION_CODE_ALL inspects the granted names.
            case 332:
                permissionEntity.hasPhone = true;
                break;
            case PERMISSION_CODE_STORAGE_GROUP:
                permissionEntity.hasStorage = true;
                break;
            case PERMISSION_CODE_ALL:
                if (perms.containsAll(Arrays.asList(LOCATION_GROUP))) {
                    permissionEntity.hasLocation = true;
                    trackCityPromptSetting(2);
                }
                // Storage is marked granted only when both write and read were granted in this
                // callback.
                if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) && perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    permissionEntity.hasStorage = true;
                }
                if (perms.contains(Manifest.permission.READ_PHONE_STATE)) {
                    permissionEntity.hasPhone = true;
                }
                break;
            default:
                break;
        }
        MJLogger.d("dddddd", "onPermissionsGranted perms:" + perms);
        onPermissionStatusReady(true);
    }

    private void onPermissionStatusReady(boolean isStorageGranted) {
        MJLogger.d("dddddd", "checkPermissionStatus ready2run");
        dispatchPermissionResult();
    }

    /**
     * The mirror of handleGrantedPermissions: the same request codes clear the flags instead of
     * setting them.
     */
    void handleDeniedPermissions(int requestCode, List<String> perms) {
        permissionRequesting = false;
        switch (requestCode) {
            case 332:
                permissionEntity.hasPhone = false;
                break;
            case PERMISSION_CODE_STORAGE_GROUP:
                permissionEntity.hasStorage = false;
                break;
            case PERMISSION_CODE_ALL:
                if (perms.containsAll(Arrays.asList(LOCATION_GROUP))) {
                    permissionEntity.hasLocation = false;
                    trackCityPromptSetting(1);
                }
                // Denying either storage entry clears the flag. The read check applies only above
                // SDK 15.
                if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionEntity.hasStorage = false;
                }
                if (android.os.Build.VERSION.SDK_INT > 15) {
                    if (perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        permissionEntity.hasStorage = false;
                    }
                }
                if (perms.contains(Manifest.permission.READ_PHONE_STATE)) {
                    permissionEntity.hasPhone = false;
                }
                break;
            default:
                break;
        }
        MJLogger.d("dddddd", "onPermissionsDenied perms:" + perms);
        // A denial dispatches only if storage is not granted. For example, if an earlier grant
        // already set hasStorage and this callback denies only location, no dispatch happens here.
        if (!isStorageGranted(permissionEntity)) {
            onPermissionStatusReady(false);
        }
    }

    private void trackCityPromptSetting(int type) {
        // 授权2，拒绝1
        EventManager.getInstance().notifEvent(EVENT_TAG.CITY_PROMPT_SETTING, "" + type);
    }

    /**
     * The single exit of the splash: it ends ad statistics, stops the handler, reports start time
     * once, notifies the activity, and releases the ad view.
     */
    private void dispatchPermissionResult() {
        MJLogger.d("dddddd", " before doPermissionCallback granted:" + permissionGranted);
        // While paused, it only records TRUE so onResume can run the dispatch later; no statistics
        // or events are sent yet.
        if (paused) {
            permissionGranted = Boolean.TRUE;
            return;
        }
        MJLogger.d("dddddd", "doPermissionCallback granted:" + permissionGranted);
        AdStatistics.getInstance().appOver(sessionId);
        if (handler != null) {
            // The null token removes every pending message and callback, so a pending timeout or
            // fade cannot start a second ad or fade afterwards.
            handler.removeCallbacksAndMessages(null);
        }
        reportSplashStartTime(false);
        // A ShortMainActivity host is called directly; otherwise the same event goes out on the
        // default EventBus.
        if (getActivity() != null && getActivity() instanceof ShortMainActivity) {
            MJLogger.d("dddddd", "doPermissionCallback using instance --》  ((ShortMainActivity)getActivity()).processPermission  granted = " + permissionGranted);
            ((ShortMainActivity) getActivity()).processPermission(new PermissionChangeEvent(permissionEntity));
        } else {
            MJLogger.d("dddddd", "doPermissionCallback using using eventbus  granted = " + permissionGranted);
            EventBus.getDefault().post(new PermissionChangeEvent(permissionEntity));
        }
        // The view reference is dropped after release, so later timeout handling takes the branch
        // for a missing view.
        if (splashAdView != null) {
            splashAdView.releaseAdView();
        }
        if (splashAdView != null) {
            splashAdView = null;
        }
    }

    /**
     * Inflates the first-run permission layer from the stub. A ViewStub can be inflated only once,
     * so this must run at most once per created view.
     */
    public void showPermissionRequestDialog() {
        ViewStub viewStub = firstPermissionStub;
        View view = viewStub.inflate();
        final ConstraintLayout storageLayout = view.findViewById(R.id.cl_storage);
        final ConstraintLayout locationLayout = view.findViewById(R.id.cl_location);
        final ConstraintLayout phoneLayout = view.findViewById(R.id.cl_phone);
        final ImageView storage = view.findViewById(R.id.iv_storage_check_box);
        final ImageView location = view.findViewById(R.id.iv_loc_check_box);
        final ImageView phone = view.findViewById(R.id.iv_phone_check_box);
        storageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row toggles its flag and swaps its background and check icon between the
                // ticked and unticked drawables. The other two rows work the same way.
                if (storageChecked) {
                    storageChecked = false;
                    storageLayout.setBackgroundResource(R.drawable.round_corner_bg_white_6p);
                    storage.setImageResource(R.drawable.first_permissio_unchecked);
                } else {
                    storageChecked = true;
                    storageLayout.setBackgroundResource(R.drawable.round_corner_bg_4294ea);
                    storage.setImageResource(R.drawable.first_permissio_checked);
                }
            }
        });

        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locationChecked) {
                    locationChecked = false;
                    locationLayout.setBackgroundResource(R.drawable.round_corner_bg_white_6p);
                    location.setImageResource(R.drawable.first_permissio_unchecked);
                } else {
                    locationChecked = true;
                    location.setImageResource(R.drawable.first_permissio_checked);
                    locationLayout.setBackgroundResource(R.drawable.round_corner_bg_4294ea);
                }
            }
        });

        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phoneChecked) {
                    phoneChecked = false;
                    phoneLayout.setBackgroundResource(R.drawable.round_corner_bg_white_6p);
                    phone.setImageResource(R.drawable.first_permissio_unchecked);
                } else {
                    phoneChecked = true;
                    phone.setImageResource(R.drawable.first_permissio_checked);
                    phoneLayout.setBackgroundResource(R.drawable.round_corner_bg_4294ea);
                }
            }
        });

        TextView tv_service_and_privacy = view.findViewById(R.id.tv_service_and_privacy);
        View btn_accept = view.findViewById(R.id.btn_first_permission_ready);
        View btn_dismiss = view.findViewById(R.id.btn_first_permission_close);
        setAgreementText(tv_service_and_privacy);
        btn_accept.setBackground(new MJStateDrawable(R.drawable.first_permission_button_bg, 1));
        btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is dropped when Utils.canClick() returns false, so acceptAgreement does
                // not run twice for one burst of taps.
                if (!Utils.canClick()) {
                    return;
                }
                acceptAgreement();
                try {
                    JSONObject jsonObject = new JSONObject();
                    // property1, property2 and property3 carry the storage, location and phone
                    // choices in the state they had when tapped.
                    jsonObject.put("property1", storageChecked);
                    jsonObject.put("property2", locationChecked);
                    jsonObject.put("property3", phoneChecked);
                    EventManager.getInstance()
                            .notifEvent(EVENT_TAG2.MAIN_NEW_SPLASH_AGREE_CK, "", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        btn_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.canClick()) {
                    return;
                }

                // Declining does not exit; it opens a second dialog that lets the user accept
                // after all.
                showDoubleConfirmDialog(v.getContext());
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("property1", storageChecked);
                    jsonObject.put("property2", locationChecked);
                    jsonObject.put("property3", phoneChecked);
                    EventManager.getInstance()
                            .notifEvent(EVENT_TAG2.MAIN_NEW_SPLASH_DISAGREE_CK, "", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEW_SPLASH_LAYER_SW);
    }

    /**
     * Styles the permission text with spans at fixed character offsets into the string resource.
     * The string must be at least 151 characters long, or setSpan throws; any change to the text
     * needs new offsets.
     */
    private void setAgreementText(TextView textView) {

        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        String baseText = DeviceTool.getStringById(R.string.first_permission_content);
        SpannableStringBuilder builder = new SpannableStringBuilder(baseText);
        final int color = DeviceTool.getColorById(R.color.permission_button_bg);
        // Offsets are start-inclusive and end-exclusive. The privacy link covers 42 to 48 and the
        // service link covers 49 to 55; the other three ranges are bold only.
        builder.setSpan(new TextAppearanceSpan(activity, R.style.first_permission_bold), 32, 42, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AgreementHelper.AgreementSpan(color, false) {
            @Override
            public void onClick(@NonNull View widget) {
                AgreementHelper.openPrivacyAgreementPage(activity);
            }
        }, 42, 48, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AgreementHelper.AgreementSpan(color, false) {
            @Override
            public void onClick(@NonNull View widget) {
                AgreementHelper.openServiceAgreementPage(activity);
            }
        }, 49, 55, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new TextAppearanceSpan(activity, R.style.first_permission_bold), 56, 87, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new TextAppearanceSpan(activity, R.style.first_permission_bold), 137, 151, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets taps reach the ClickableSpans; without it, the links
        // render but do not react.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);
    }

    /**
     * The dialog cannot be dismissed by the user except through its two buttons. The positive
     * button accepts through the same path as the accept button.
     */
    private void showDoubleConfirmDialog(Context context) {
        String prefix = DeviceTool.getStringById(R.string.double_confirm_dialog_content);
        new MJDialogDefaultControl.Builder(context)
                .cancelable(false).canceledOnTouchOutside(false)
                .title(R.string.sorry)
                .content("\n" + prefix + "\n")
                .positiveText(R.string.first_permission_agree_and_enter)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction eActionType) {
                        dialog.dismiss();
                        acceptAgreement();
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEW_SPLASH_DISAGREE2_CK, "1");
                    }
                })
                .negativeTextColor(0xff666666)
                .negativeText(R.string.double_confirm_dialog_think_again).onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction eActionType) {
                // Dismissing leaves the permission layer in place, so the user is still on the
                // consent screen.
                dialog.dismiss();
                // 0为再想想，1为同意并进入
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEW_SPLASH_DISAGREE2_CK, "0");
            }
        }).show();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEW_SPLASH_DISAGREE_SW);
    }

    /**
     * Records consent, requests the ticked permissions, saves the flag that hides the first-run
     * dialog, and initialises the SDK. The result is then dispatched from the permission
     * callbacks, or directly here when nothing was requested.
     */
    private void acceptAgreement() {
        new ToolPrefer().setShowedAgree();

        // Blocks the calling thread for 100 ms before the permission request is built.
        SystemClock.sleep(100);
        requestRequiredPermissions();
        hideFirstRunPermissionDialog();
        initAppSdk();
        // When the request returned early on the first call, or no group was ticked,
        // requestedPermissions is null or empty and no callback will follow, so the splash is
        // ended here.
        if (requestedPermissions == null || requestedPermissions.length == 0) {
            dispatchPermissionResult();
        }
    }

    private void initAppSdk() {
        IAppApi iAppApi = APIManager.getLocal(IAppApi.class);
        if (iAppApi != null) {
            iAppApi.initSDK();
        }
    }

    private void hideFirstRunPermissionDialog() {
        AreaManagePrefer.getInstance().saveIsHideFirstRunPermissionDialogForever(1);
    }

    /**
     * Builds the permission list from the ticked groups: 2 entries for storage, 2 for location and
     * 1 for phone, up to 5. It returns false without requesting when there is no activity or a
     * request is already open.
     */
    private boolean requestRequiredPermissions() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        // permissionRequesting stays true until a granted or denied callback clears it.
        if (permissionRequesting) { // 防止重复请求
            return false;
        }
        permissionRequesting = true;
        List<String> perms = new ArrayList<>();
        if (storageChecked) {
            perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            perms.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (locationChecked) {
            // 增加GPS权限框
            perms.add(Manifest.permission.ACCESS_FINE_LOCATION);
            perms.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (phoneChecked) {
            perms.add(Manifest.permission.READ_PHONE_STATE);
        }
        // requestedPermissions is rewritten before the empty check, so an empty selection leaves a
        // length 0 array that acceptAgreement treats as nothing requested.
        requestedPermissions = new String[perms.size()];
        for (int i = 0; i < perms.size(); i++) {
            requestedPermissions[i] = perms.get(i);
        }
        // Nothing ticked: no request is sent and permissionRequesting remains true.
        if (perms.size() == 0) {
            return true;
        }
        // All ticked permissions go in one request under PERMISSION_CODE_ALL, so the callbacks
        // sort the results by permission name.
        EasyPermissions.requestPermissions(activity, null,
                null, android.R.string.ok, android.R.string.cancel,
                PERMISSION_CODE_ALL, true, requestedPermissions);

        return true;
    }

    /**
     * 加载三方数据
     */
    private void loadThirdPartySplashAd() {
        // The thirdAdRequested guard means a second call, for example from both inflateSplashView
        // and setSpalshAdInfo, does not start another load.
        if (!thirdAdRequested) {
            thirdAdRequested = true;
            long begin = System.currentTimeMillis();
            MJLogger.d("tonglei---", "time1 " + begin);
            splashAdView.loadThirdGdtAd(splashAd, new SplashAdView.OnLoadThirdAdListener() {
                @Override
                public void onLoadThirdAdFailed(int code) {
                    thirdAdLoaded = false;
                    // Code -1 is recorded without a code; any other code is passed to the
                    // statistics as a string.
                    if (code == -1) {
                        AdStatistics.getInstance().requestSplashThirdFail(sessionId);
                    } else {
                        AdStatistics.getInstance().requestSplashThirdFail(sessionId, String.valueOf(code));
                    }
                    MJLogger.d("TableScreenFragment", "sea--splash--LoadThirdAdFailed");
                    // A failure ends the wait early only while the timeout is still queued;
                    // resending it at once lets the timeout branch fall back with thirdAdLoaded
                    // false. After the timeout has fired, the failure is only recorded.
                    if (handler.hasMessages(MSG_REQUEST_TIME_OUT)) {
                        handler.removeMessages(MSG_REQUEST_TIME_OUT);
                        MJLogger.d("TableScreenFragment", "sea--splash--hander exist--go to hander show ad");
                        handler.sendEmptyMessage(MSG_REQUEST_TIME_OUT);
                    }
                }

                @Override
                public void onLoadThirdAdSuccess() {
                    thirdAdLoaded = true;
                    AdStatistics.getInstance().endRequestThirdSplash(sessionId, System.currentTimeMillis());
                    MJLogger.d("TableScreenFragment", "sea--splash--LoadThirdAdSuccess:");
                    // Success inside the wait shows the third-party ad at once. Success after the
                    // timeout has fired only sets thirdAdLoaded.
                    if (handler.hasMessages(MSG_REQUEST_TIME_OUT)) {
                        handler.removeMessages(MSG_REQUEST_TIME_OUT);
                        if (splashAdView != null) {
                            AdStatistics.getInstance().showThirdSplashAd(sessionId);
                            splashType = "gdt";
                            MJLogger.d("TableScreenFragment", "sea--splash--hander exist-show request ad-IsLoadThirdAd:" + thirdAdLoaded);
                            reportSplashStartTime(true);
                            splashAdView.setData(splashAd, true);
                        } else {
                            // The ad view was already released, so the splash cannot show the ad
                            // and ends instead.
                            dispatchPermissionResult();
                        }
                    }
                }
            });
            // begin and end measure only the synchronous part of loadThirdGdtAd, not the time
            // until the callbacks run.
            long end = System.currentTimeMillis();
            MJLogger.d("tonglei---", "time " + (end - begin) + "  " + end);
        }
    }

    /**
     * Receives the request ad. A valid full-screen GDT ad starts the third-party load if the view
     * exists; any other valid ad ends the wait early. An invalid ad, or one not allowed from a
     * notification, cancels the wait and queues a fade-out.
     */
    public void setSpalshAdInfo(AdMojiSplash splashAd, String sessionId, boolean fromNotification) {
        this.splashAd = splashAd;
        this.sessionId = sessionId;
        this.fromNotification = fromNotification;
        // Set before the validity check, so even a null ad marks info as arrived and blocks the
        // local-ad branch in the timeout handler.
        hasSplashAd = true;
        if (splashAd != null && splashAd.isValid() && shouldShowSplashAd()) {
            // Without a view the full-screen GDT load is left to inflateSplashView; any timeout
            // already queued keeps running in the meantime.
            if (splashAdView != null && splashAd.isThirdGdtFullScreenAd()) {
                loadThirdPartySplashAd();
            } else if (!splashAd.isThirdGdtFullScreenAd() && handler.hasMessages(MSG_REQUEST_TIME_OUT)) {
                handler.removeMessages(MSG_REQUEST_TIME_OUT);
                MJLogger.d("TableScreenFragment", "sea--splash--hander exist--show moji ad");
                handler.sendEmptyMessage(MSG_REQUEST_TIME_OUT);
            }
        } else {
            // Only a queued timeout is replaced by a fade-out; once the timeout has fired, nothing
            // is sent.
            MJLogger.d("zdxtest", "APPLICATION_START not has ad");
            if (handler.hasMessages(MSG_REQUEST_TIME_OUT)) {
                handler.removeMessages(MSG_REQUEST_TIME_OUT);
                MJLogger.d("TableScreenFragment", "sea--splash--hander exist--noAd");
                handler.sendEmptyMessage(MSG_FADE_OUT);
            }
        }
    }

    /**
     * Launches not from a notification always allow the ad; launches from a notification follow
     * the stored ad preference.
     */
    private boolean shouldShowSplashAd() {
        if (!fromNotification) {
            return true;
        }
        MojiAdPreference adPreference = new MojiAdPreference();
        return !fromNotification || adPreference.getIfShowSplashFromNotification();
    }

    /**
     * Stores the local ad for the timeout handler. When request info has already arrived, and
     * neither ad can be shown, it ends the wait with a fade-out and records that no ad was shown.
     */
    public void setSpalshLocalAdInfo(AdMojiSplash splashAd, boolean fromNotification) {
        this.fromNotification = fromNotification;
        localSplashAd = splashAd;
        // When request info has not arrived, the stored local ad is used later only if the timeout
        // fires before setSpalshAdInfo is called.
        if (hasSplashAd) {
            if (this.splashAd == null || !this.splashAd.isValid() || !shouldShowSplashAd()) {
                if ((localSplashAd == null || !localSplashAd.isValid() || !shouldShowSplashAd())
                        && handler.hasMessages(MSG_REQUEST_TIME_OUT)) {
                    MJLogger.d("zdxtest", "sea--splash--hander exist-no local ad");
                    handler.removeMessages(MSG_REQUEST_TIME_OUT);
                    handler.sendEmptyMessage(MSG_FADE_OUT);
                    AdStatistics.getInstance().noSplashAd(sessionId);
                }
            }
        }
    }

    /**
     * finishAffinity closes this activity and the activities below it in the task that share its
     * affinity, after setting a cancelled result.
     */
    private void exitApp() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finishAffinity();
        }
    }

    /**
     * 用户协议弹窗，未同意过时显示
     */
    public void showAgreementDialog(final boolean showDialog) {
        // Does nothing without an activity or after consent was already recorded. A dialog still
        // open from an earlier call is dismissed first, so only one is shown.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (prefer.getShowedAgree()) {
            return;
        }
        if (agreementDialog != null) {
            agreementDialog.dismiss();
        }
        LayoutInflater inflater = LayoutInflater.from(AppDelegate.getAppContext());
        View customView = inflater.inflate(R.layout.dialog_agreement, null);
        TextView contentText = customView.findViewById(R.id.content);
        Button agreeButton = customView.findViewById(R.id.agree);
        String prefix = DeviceTool.getStringById(R.string.dialog_agreement_content_prefix);
        String agree_service = DeviceTool.getStringById(R.string.dialog_agreement_content_agree_service);
        String agree_privacy = DeviceTool.getStringById(R.string.dialog_agreement_content_agree_privacy);
        String agree_and = DeviceTool.getStringById(R.string.dialog_agreement_content_agree_and);
        String suffix1 = DeviceTool.getStringById(R.string.dialog_agreement_content_suffix_1);
        String suffix2 = DeviceTool.getStringById(R.string.dialog_agreement_content_suffix_2);
        String suffix3 = DeviceTool.getStringById(R.string.dialog_agreement_content_suffix_3);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(prefix);
        // end holds the offset where the next piece starts, so each link span covers exactly the
        // piece appended right after it; for a 10-character prefix and a 6-character service text,
        // the service span covers 10 to 16.
        int end = builder.length();
        final int color = DeviceTool.getColorById(R.color.mj_dialog_btn_color_selector);
        builder.append(agree_service);
        builder.setSpan(new AgreementHelper.AgreementSpan(color, false) {
            @Override
            public void onClick(@NonNull View widget) {
                AgreementHelper.openServiceAgreementPage(activity);
            }
        }, end, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(agree_and);
        end = builder.length();
        builder.append(agree_privacy);
        builder.setSpan(new AgreementHelper.AgreementSpan(color, false) {
            @Override
            public void onClick(@NonNull View widget) {
                AgreementHelper.openPrivacyAgreementPage(activity);
            }
        }, end, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(suffix1);
        end = builder.length();
        builder.append(suffix2);
        // suffix2 is coloured but not clickable, unlike the two agreement pieces.
        builder.setSpan(new ForegroundColorSpan(color), end, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(suffix3);
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setHighlightColor(DeviceTool.getColorById(R.color.transparent)); // 默认强制淡蓝色背景
        contentText.setText(builder);

        // The built dialog can only be left through its agree button, or by the back key, which
        // exits the app.
        final MJDialog agreeDialog = (new MJDialogCustomControl.Builder(activity)).customView(customView).build();
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeDialog.dismiss();
                prefer.setShowedAgree();
                MJLogger.d("zdxsplashbid", "onViewCreated 2  " + showDialog);
                // The splash ad wait starts only after consent here, followed by SDK
                // initialisation.
                scheduleSplashTimeout();
                initAppSdk();
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_AGREEMENT_BOTTON_CK);
            }
        });
        agreeDialog.setCanceledOnTouchOutside(false);
        agreeDialog.setCancelable(false);
        agreeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-down of back is consumed, so the dismiss and exit run once per
                // press.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    agreeDialog.dismiss();
                    exitApp();
                    return true;
                }
                return false;
            }
        });
        agreeDialog.show();
        agreementDialog = agreeDialog;
    }

    /**
     * Stores splashType on the host and sends the startup time event at most once per process: the
     * static value is set to -2 after sending, and later calls skip the event.
     */
    private void reportSplashStartTime(boolean average) {
        if (mainActivity != null) {
            mainActivity.setSplashType(splashType);
        }
        // A static value of -1, or no recorded activity creation time, sends -1 as the duration.
        if (StartTimeHolder.sStartTimeSplash != -2) {
            List<AreaInfo> allAreas = MJAreaManager.getAllAreas();
            int areaCount = allAreas == null ? 0 : allAreas.size();
            if (StartTimeHolder.sStartTimeSplash != -1 && ShortMainActivity.sOnCreateTime != 0) {
                // Time since activity creation plus the stored process start time; for example,
                // now 10,000, creation 9,200 and stored value 300 give 1,100.
                long delay = System.currentTimeMillis() - ShortMainActivity.sOnCreateTime + StartTimeHolder.sStartTimeSplash;
                EventManager.getInstance().notifEvent(EVENT_TAG.APPLICATION_START_TIME_SPLASH,
                        splashType, delay, EventParams.getProperty(areaCount, Build.MODEL));
                MJLogger.d("TableScreenFragment", "eventStartUp: start time is " + delay + ", process start time is "
                        + StartTimeHolder.sStartTimeSplash);
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG.APPLICATION_START_TIME_SPLASH,
                        splashType, -1L, EventParams.getProperty(areaCount, Build.MODEL));
            }
            StartTimeHolder.sStartTimeSplash = -2;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSplashVideo(AdSplashVideo video) {
        // A null video or a missing context ends the splash through control instead of showing a
        // video.
        if (video == null || getContext() == null) {
            if (control != null) {
                control.onSplashFinish(false);
            }
            return;
        }

        showingVideo = true;
        Intent i = new Intent(getContext(), SplashVideoActivity.class);
        Bundle bundle = new Bundle(5);
        bundle.putSerializable("ad_splash", video);
        bundle.putBoolean("if_show_default", true);
        i.putExtras(bundle);
        // The video activity is started only if an activity resolves for the intent; otherwise the
        // splash ends. Its result returns to onActivityResult under request code 1.
        if (i.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(i, 1);
            getActivity().overridePendingTransition(R.anim.ad_activity_alpha_in, R.anim.empty_instead_time_0); // activity启动时透明动画，盖底图
        } else if (control != null) {
            control.onSplashFinish(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        control.onStop();
        // After a video has started, the splash view is hidden on stop so it does not show again
        // when the user returns.
        if (showingVideo) {
            if (getView() != null) {
                getView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        control.onPermissionsGranted(requestCode, perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        control.onPermissionsDenied(requestCode, perms);
    }

    /**
     * Clears the splash background. A click or a video hands over at once; an ad that simply
     * finished fades out first.
     */
    void onSplashAdFinished(boolean isClick) {
        MJLogger.d("dddddd", "handleMessage mSplashAdView finish isClick:" + isClick + "  is video " + showingVideo);
        splashClicked = isClick;
        if (getView() != null) {
            getView().setBackgroundDrawable(null);
        }
        if (isClick || showingVideo) {
            dispatchPermissionResult();
        } else {
            fadeOutSplash();
        }

    }

    @Override
    public void onSplashFinish(boolean isClick) {
        // The ad view's finish callback goes through control rather than being handled here.
        control.onSplashFinish(isClick);
    }


    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Mutable per-group grant flags; the permission callbacks update them in place and they are
     * sent to the host in PermissionChangeEvent.
     */
    public class PermissionEntity {
        public PermissionEntity(boolean hasLocation, boolean hasStorage, boolean hasPhone) {
            this.hasLocation = hasLocation;
            this.hasStorage = hasStorage;
            this.hasPhone = hasPhone;
        }

        public boolean hasLocation;
        public boolean hasStorage;

        public boolean hasPhone;
    }

    /**
     * Draws its text underlined in the colour held by color; subclasses provide the click action
     * and set the colour, which is 0 until assigned.
     */
    static abstract class AgreementSpan extends ClickableSpan {
        int color;

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(true);
        }
    }
}
