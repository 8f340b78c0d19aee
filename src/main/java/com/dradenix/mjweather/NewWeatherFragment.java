/*
 * Runs the weather home tab: a horizontal, page-snapping RecyclerView shows one WeatherPageView
 * for each saved area from MJAreaManager, with a circle indicator and a title bar showing the
 * current area's name and update status. mAreaInfoList, currentAreaIndex and mCurArea describe the
 * page in front, and data reloads, event-bus city events and AreaPageChangeListener keep them in
 * step as a swipe settles. Update progress arrives as a CITY_STATE per area in mCityStates, and
 * updateTitleBar turns the current area's state into status text. Delayed work runs through
 * MyHandler messages: notification restarts, pressure-sensor sampling, resetting a SUCCESS state,
 * and data changes posted by a ContentObserver on the weather provider. Sharing builds a
 * ShareContentConfig from the current weather and composes the share image on a background task,
 * while the title ad and a skeleton background ad are requested with each data load.
 */
package com.dradenix.mjweather;

import android.Manifest;
import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.dradenix.api.APIManager;
import com.dradenix.appupdate.StoragePermissionDialogManager;
import com.dradenix.appwidget.MainThreadSkinUpdate;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.areamanagement.db.CityTimesDAO;
import com.dradenix.base.MJLifecycleHandler;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.base.event.AppIntoBackground;
import com.dradenix.bus.Bus;
import com.dradenix.card.mainpage.MainPageCardManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.dynamic.DynamicLoadManager;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.location.MJLocationListener;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.background.data.AdBoneAnimationData;
import com.dradenix.mjad.background.network.AdNewBgRequestCallback;
import com.dradenix.mjad.common.AdIntentParamsDelegate;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.enumdata.GDTVideoControlType;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.event.WeatherBottomAdCloseEvent;
import com.dradenix.mjad.tab.OtherWeatherDialogEvent;
import com.dradenix.mjad.tab.SplashDismissEvent;
import com.dradenix.mjad.tab.TabAdRequestManager;
import com.dradenix.mjad.tab.event.AdUpdateRecyclerViewEvent;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.util.AdParams;
import com.dradenix.mjad.util.WeatherFeedsTopManager;
import com.dradenix.mjad.view.DragFloatButton;
import com.dradenix.mjweather.helper.UIHelper;
import com.dradenix.mjweather.receiver.ConnectivityChangeEvent;
import com.dradenix.mjweather.setting.activity.SettingActivity;
import com.dradenix.mjweather.setting.fragment.SettingCommonUnitsActivity;
import com.dradenix.mjweather.share.IMainShareAPI;
import com.dradenix.mjweather.tabme.MePresenter;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.adapter.WeatherRecyclerAdapter;
import com.dradenix.mjweather.weather.event.UpdateTitleBarEvent;
import com.dradenix.mjweather.weather.event.WidgetChangeCityEvent;
import com.dradenix.mjweather.weather.view.HomePagePagerSnapHelper;
import com.dradenix.mjweather.weather.view.WeatherPageCircleIndicator;
import com.dradenix.mjweathercorrect.CorrectWeatherHelper;
import com.dradenix.mjweathercorrect.ui.AbNormalExplainActivity;
import com.dradenix.notify.NotifyPreference;
import com.dradenix.notify.NotifyService;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.UNIT_SPEED;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.push.PushType;
import com.dradenix.push.event.EveryDayWeatherEvent;
import com.dradenix.recyclerview.ScrollEnableLinearLayoutManager;
import com.dradenix.register.DeviceIDManager;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.MiniProgramShareHelper;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.share.listener.ShareListener;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.statistics.FunctionStat;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.fps.FPSMeter;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.event.UpdateCityStateEvent;
import com.dradenix.weatherprovider.provider.WeatherDataProvider;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.AutoUpdateManager;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.dradenix.weatherprovider.update.WeatherUpdater.UPDATE_TYPE;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.avatar.AvatarSkin;
import com.dradenix.weathersence.skeletonad.SkeletonAdBridge;
import com.dradenix.weathersence.skeletonad.SkeletonAdType;
import com.garvenia.area.AreaManageActivity;
import com.garvenia.area.event.AddCityEvent;
import com.garvenia.area.event.ChangeCityEvent;
import com.garvenia.area.event.DeleteAreaEvent;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页天气Fragment
 */
public class NewWeatherFragment extends TabFragment implements View.OnClickListener,
        AndroidFragmentApplication.Callbacks, IMainShareAPI, WeatherPageCircleIndicator.IIndicatorCount {

    /**
     * Message id sent 6000 ms after onCreateView; MyHandler answers it by calling
     * DeviceIDManager.INSTANCE.shumeng(null), so it runs once per created view.
     */
    private static final int HANDLER_CHECK_SM_STATUS = 0x5f;//数盟设备检查
    private static final String TAG = "TabWeatherFragment";
    public static final double STATUS_BAR_EDGE = 0.5D;
    /**
     * Registered on the weather provider's URI tree in onCreate and unregistered in onDestroy;
     * each change it sees becomes a HANDLER_WEATHER_DATA_CHANGE message.
     */
    private WeatherObserver mWeatherObserver;
    /**
     * Request code checked in onActivityResult, where a returning share screen clears
     * mCnPrepareSharing, frees the share bitmaps and restores the avatar skin.
     */
    public static final int SHARE_REQUEST = 18;
    /**
     * Restarts the notification service when its switch is on. Senders usually remove any pending
     * copy before sending a new one with a 1500 ms delay, so a burst of city or data changes ends
     * in a single restart.
     */
    private static final int HANDLER_NOTIFY_CHANGE = 55;
    /**
     * Sent 100 ms after a swipe settles; its handler only reschedules HANDLER_NOTIFY_CHANGE,
     * keeping the notification refresh 1500 ms behind the last settle.
     */
    private static final int HANDLER_CITY_CHANGE = 33;
    /**
     * Carries an AreaInfo in Message.obj and is sent 3000 ms after setCityState stores SUCCESS;
     * the handler sets that area back to NORMAL, so the "updated at" text shows for about three
     * seconds.
     */
    private static final int UPDATE_CITY_STATE_TO_NORMAL = 988;

    /**
     * Request codes for the two permission groups below; onPermissionsGranted and
     * onPermissionsDenied branch on them.
     */
    private static final int PERMISSION_CODE_LOCATION_GROUP = 331;
    private static final int PERMISSION_CODE_STORAGE_GROUP = 330;
    /**
     * Sent 100 ms after onCreateView; the handler calls eventMainPage, which reports only while
     * the fragment is started, visible and added.
     */
    private static final int HANDLER_CHECK_MAIN_PAGE_SHOW = 0x5e;//主页展示统计
    /**
     * Sent 10000 ms after a pressure listener is registered, so a sensor that gives no reading is
     * released after ten seconds.
     */
    private static final int HANDLER_REMOVE_PRESSURE = 0x5b;//取消压强传感器监听

    private static final int HANDLER_CHECK_FPS_STATUS = 0x63;//检查FPS状态
    /**
     * Sent 1000 ms after the location city's weather changes; the handler unregisters and then
     * re-registers the pressure listener to take a fresh reading.
     */
    private static final int HANDLER_CHECK_PRESSURE = 0x5c;//检查压强传感器
    /**
     * Posted by WeatherObserver with the changed Uri in Message.obj; the handler reads the city
     * from that Uri's path.
     */
    private static final int HANDLER_WEATHER_DATA_CHANGE = 0x42;//天气数据变化
    /**
     * Sent 4000 ms after onCreateView; the handler migrates the old notification settings once,
     * starts the notification if its switch is on and sets mNotificationInitialized.
     */
    private static final int HANDLER_SHOW_NOTIFICATION_FIRST_TIME = 0x62;//第一次显示通知栏
    /**
     * 1000 × 2 × 60 × 60 = 7,200,000 ms. Sharing warns when the weather is older than this, and
     * the SUCCESS status uses short-term data only while it is younger.
     */
    private static final long HOUR_2 = 1000 * 2 * 60 * 60;
    /**
     * Sent with a 3000 ms delay from onResume when no "screen_fragment" is found, and from
     * onSplashEndEvent.
     */
    private static final int HANDLER_START_CAPTURE_MONITOR = 0x5d;

    /**
     * Fine and coarse location, requested together under PERMISSION_CODE_LOCATION_GROUP and
     * checked together in weatherTabClick.
     */
    public static final String[] LOCATION_GROUP = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Requested under PERMISSION_CODE_STORAGE_GROUP when the splash is dismissed and these
     * permissions are not yet held.
     */
    public static final String[] STORAGE_GROUP = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * The open-location explanation dialog; kept so requestLocationPermission can dismiss one
     * still showing before it builds the next.
     */
    @Nullable
    private MJDialog mNoPermissionDialog;

    private RecyclerView mWeatherRecyclerView;

    private LinearLayout llCityName;
    private TextView tvAreaName;
    private ImageView ivAddCity;
    private ImageView mIvSetting;
    private ImageView mIvRefresh;
    private TextView mTvStatusText;
    private ImageView mIvShare;
    private ImageView mTitleAdImageView;
    private FrameLayout mFLStatus;


    /**
     * Position in mAreaInfoList of the page in front; initData, reloadData, the city events and
     * selectArea set it together with mCurArea.
     */
    private int currentAreaIndex;
    private AreaInfo mCurArea;
    /**
     * Update state per area, keyed by AreaInfo.getCacheKey() and created in onCreateView with
     * capacity MJAreaManager.MAX_AREA_NUM. A key never set reads as null, which updateTitleBar
     * treats as NORMAL.
     */
    private ArrayMap<Integer, CITY_STATE> mCityStates;
    /**
     * Poster pieces for the share module: prepareShareData clears it, generatePoster fills it and
     * getBitmapList hands it out.
     */
    private ArrayList<ShareImageManager.BitmapCompose> mBitmapList;
    /**
     * Only while this is false does initData load the tab-top ad image into mTitleAdImageView.
     */
    private boolean titleIsUpdate;
    private WeatherRecyclerAdapter mAreaWeatherAdapter;
    /**
     * Overwritten by each getShareTitle call with the shared city's time zone, or the device
     * default when the weather has no detail.
     */
    private TimeZone mTimeZone;

    /**
     * The same instance is passed to WeatherRecyclerAdapter in onCreateView, and every reload
     * clears and refills it in place instead of assigning a new list.
     */
    private List<AreaInfo> mAreaInfoList = new ArrayList<>();

    /**
     * A MyHandler created in onCreateView and null before it, so code that can run earlier must
     * not post to it.
     */
    Handler mHandler;

    /**
     * One-shot guard for initFeedViewsOnThread.
     */
    private boolean mFeedViewInitialed = false;

    private ProcessPrefer prefer;
    private FunctionStat mFunctionStat;

    /**
     * One-shot guard for initDynamicCheck; onCreateView resets it to false so a newly created view
     * may run the check again.
     */
    private boolean mDynamicChecked = false;
    /**
     * Set by HANDLER_SHOW_NOTIFICATION_FIRST_TIME; HANDLER_NOTIFY_CHANGE does nothing until it is
     * true, so no restart happens before the settings migration has run.
     */
    private boolean mNotificationInitialized = false;

    /**
     * Day or night flag of the current area, refreshed by each weather-data change for it;
     * prepareShareData reads it to choose daytime or tonight wording.
     */
    private boolean mIsDay = true;
    private Animation mUpdateAnimation;
    private int mScreenWidth;

    private ValueAnimator mValueAnimator;

    private WeatherPageCircleIndicator mIndicator;
    private boolean mNeedBGAnimation = true;//是否需要背景动画

    /**
     * Obtained from the activity the first time registerPressureSensor needs it.
     */
    private SensorManager mSensorManager;
    /**
     * Set when a pressure listener is registered and cleared by unregisterPressureSensor;
     * registerPressureSensor does nothing while it is set.
     */
    private SensorEventListener mListener;
    /**
     * Set when a widget picks the city; onResume clears it.
     */
    private boolean mHasCityChangeByWidgetEvent = false;

    private ProcessPrefer mProcessPrefer;

    private boolean paused = false;
    /**
     * Set by recreateWeatherFragments so the next onResume finds the page by adapter position
     * rather than through mCurArea; onResume clears it.
     */
    private boolean fromRecreate = false;
    /**
     * Set by a ChangeCityEvent, passed to the page's onResume on the next resume, then cleared.
     */
    private boolean fromChangeCity = false;
    /**
     * Set when a city is added and cleared whenever a swipe settles on an area.
     */
    private boolean mIsAddCity;
    /**
     * True between onStart and onStop; eventMainPage reports only while it holds.
     */
    private boolean mIsVisible;
    private ViewGroup mRootView;
    private RelativeLayout mainTitleBar;
    public ImageView mIvTitleBarBg;
    public ImageView mIvStatusBar;

    private CommonAdView mTitleAdView;
    @Nullable
    private ICreditApi mCreditApi;

    private DefaultPrefer mDefaultPrefer;

    private boolean mIsCn;
    /**
     * Checked only when mIsCn is true. onClick sets it before doShare, and the paths that end
     * preparation clear it: no weather, no page, the image task starting, a detached fragment, an
     * exception, or the share screen returning.
     */
    private boolean mCnPrepareSharing = false;//国内版正在准备分享，防止多次点击分享可能出现的问题
    /**
     * A new manager is made on each doShare call; the image callback and the failure paths report
     * prepareSuccess to whichever one is current.
     */
    private MJThirdShareManager mShareManager;
    private String mShareImgPath;
    private String mShareImgWXPath;

    private ScrollEnableLinearLayoutManager mWeatherLayoutManager;
    private HomePagePagerSnapHelper mSnapHelper;
    private WeatherPageView mLastPageView;
    /**
     * Static, so one click clock is shared by every caller of canClick in every instance.
     */
    private static long clickTime;
    /**
     * Written by controlStatusShow together with shareCityName: true with the parent city name
     * while the status line shows it, otherwise false with "".
     */
    private boolean shareShowCity = false;
    private String shareCityName = "";
    /**
     * Last values passed to setTitleAdAlpha and setTitleBarAlpha, so a repeated value returns
     * early. Both start at 0f, so a first call with 0f does nothing.
     */
    private float mTitleADLastAlpha;

    private float mTitleLastAlpha;
    private ViewGroup mNormalTitle;
    private boolean isPlayFloorAnimator;
    int leftMargin;
    int topMargin;
    AdIntentParamsDelegate adIntentParamsDelegate;
    private CorrectWeatherHelper correctWeatherHelper;
    private boolean isAdBusy = false;
    /**
     * Static, so only one share-image generation runs at a time across every instance of this
     * fragment.
     */
    private static volatile AtomicBoolean mShareInProgress = new AtomicBoolean(false);//分享中

    //当前时间，判断是否可以允许点击
    public static boolean canClick(long canClick) {
        // Accepts a click only when more than canClick ms have passed since the last accepted one,
        // then records the new time. With canClick(500) and the last click at 400: a tap at 1000
        // gives 600 > 500 and is accepted; a tap at 1300 gives 300 and is refused.
        if (Math.abs(System.currentTimeMillis() - clickTime) > canClick) {
            clickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Turns the crystal ad off on every page except the current area's; areas whose page is not
     * created are skipped, and nothing happens while mCurArea is null.
     */
    private void checkVideo() {
        if (mAreaInfoList != null) {
            if (mAreaInfoList.size() > 0) {
                for (AreaInfo areaInfo : mAreaInfoList) {

                    if (mCurArea != null && !mCurArea.equals(areaInfo)) {

                        WeatherPageView pageView = getPageView(areaInfo);
                        if (pageView != null) {
                            pageView.crystalAdControl(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the parent city name in the status line, and records it for sharing, only when the
     * preference allows it, isCanShow is true and the name has something besides whitespace;
     * replaceAll strips all whitespace, so a name of only spaces counts as empty.
     */
    private void controlStatusShow(Weather sendCity, boolean isCanShow) {
        boolean isShowParent = new DefaultPrefer().getParentCityShow();
        if (sendCity == null
                || sendCity.mDetail == null
                || TextUtils.isEmpty(sendCity.mDetail.pCityName)
                || TextUtils.isEmpty(sendCity.mDetail.pCityName.replaceAll("\\s+", ""))
                || !isCanShow
                || !isShowParent) {
            shareShowCity = false;
            shareCityName = "";
            MJLogger.i(TAG, "can't show city_name");
            mFLStatus.setVisibility(View.GONE);
            mTvStatusText.setText("");
        } else {
            shareShowCity = true;
            shareCityName = sendCity.mDetail.pCityName;
            mFLStatus.setVisibility(View.VISIBLE);
            mTvStatusText.setText(sendCity.mDetail.pCityName);
        }
    }


    private void doShare(ShareFromType fromType) {
        // 非国内版限制点击间隔
        if (mIsCn || canClick(500)) {

            // 构建分享内容
            if (null != mCurArea && null != getContext()) {
                // prepareShareData builds the config and starts the share image, then a fresh
                // MJThirdShareManager shows the share panel. A successful share earns credit, and
                // choosing the poster channel composes poster pieces from the current page.
                Weather sendCity = WeatherProvider.getInstance().getWeather(mCurArea);
                if (null != sendCity) {
                    ShareContentConfig shareContentConfig = prepareShareData(sendCity);
                    if (null != shareContentConfig) {
                        mShareManager = new MJThirdShareManager(getActivity(), new ShareListener() {
                            @Override
                            public void onSuccess(ShareChannelType type) {
                                opCreditShare();
                            }

                            @Override
                            public void onCancel(ShareChannelType type) {

                            }

                            @Override
                            public void onError(ShareChannelType type) {

                            }
                        }, (type, config, content) -> {
                            if (ShareChannelType.GENERATE_POSTER == type) {
                                generatePoster(getCurrentPageView(), config);
                            }
                        }, shareChannelType -> NewWeatherFragment.this.recordShareChannelClick(shareChannelType));
                        // Called before the share image is ready; ShareImageTask or a failure path
                        // reports the outcome to this manager later through prepareSuccess.
                        mShareManager.doShare(fromType, shareContentConfig, true);
                        //天气分享面板弹出埋点
                        EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_SHARE_ALERT_SHOW);
                        // Returning here leaves mCnPrepareSharing as it is; the image callback or
                        // a failure path clears it.
                        return;
                    }
                } else {
                    // With no weather for the area, the flag is cleared so the next tap can try
                    // again, and an error toast is shown.
                    mCnPrepareSharing = false;
                    PatchedToast.makeText(getActivity(), getResources().getText(R.string.share_content_error), Toast.LENGTH_SHORT).show();
                }
            } else {
                mCnPrepareSharing = false;
                PatchedToast.makeText(getActivity(), getResources().getText(R.string.share_content_error), Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Builds a 75 dp square thumbnail: the share background drawable, then the weather icon scaled
     * to the same square. It is written to save_path at quality 80 and returned. It reads
     * MJAreaManager's current area rather than mCurArea, and it returns null without writing when
     * that area has no weather detail. Called from ShareImageTask.doInBackground.
     */
    private Bitmap drawableShareThumb(String save_path) {
        new ProcessPrefer();
        AreaInfo areaInfo = MJAreaManager.getCurrentArea();
        Weather sendCity = WeatherProvider.getInstance().getWeather(areaInfo);
        if (sendCity == null || sendCity.mDetail == null) {
            return null;
        }
        boolean mIsDay = sendCity.mDetail.isDay();
        WeatherDrawable weatherDrawable = new WeatherDrawable(sendCity.mDetail.mCondition.mIcon);
        Drawable drawable = AppDelegate.getAppContext().getResources().getDrawable(R.drawable.wx_share_day);
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);

        Bitmap image = Bitmap.createBitmap(DeviceTool.dp2px(75), DeviceTool.dp2px(75), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        if (null != drawable) {
            drawable.setBounds(0, 0, DeviceTool.dp2px(75), DeviceTool.dp2px(75));
            drawable.draw(canvas);
        }
        // WeatherDrawable picks the icon resource from the condition icon and the area's own day
        // flag, not the fragment's mIsDay.
        Bitmap big = BitmapFactory.decodeResource(AppDelegate.getAppContext().getResources(), weatherDrawable.getWeatherDrawable(mIsDay));
        Bitmap weather_icon = Bitmap.createScaledBitmap(big, DeviceTool.dp2px(75), DeviceTool.dp2px(75), true);

        // The icon was scaled to the full width, so the left offset comes out as 0: with dp2px(75)
        // = 225, 225 / 2 − 225 / 2 = 0.
        canvas.drawBitmap(weather_icon, ((float) DeviceTool.dp2px(75) / 2) - (float) weather_icon.getWidth() / 2, 0, mPaint);

        // The decoded and the scaled icons are recycled once drawn into image; image itself is
        // written out and returned, so it is kept.
        if (big != null && !big.isRecycled()) {
            big.recycle();
            big = null;
        }

        if (weather_icon != null && !weather_icon.isRecycled()) {
            weather_icon.recycle();
            weather_icon = null;
        }

        FileTool.writeBitmap(save_path, image, 80);
        return image;

    }

    /**
     * 生成海报
     */
    private void generatePoster(WeatherPageView weatherPageView, ShareContentConfig mContentConfig) {
        // Shows a 120 dp loading dialog while the page renders its share pieces, then dismisses it
        // and stores the pieces in mBitmapList for getBitmapList. The cast needs the page to
        // deliver an ArrayList. If the fragment is gone by then, only mCnPrepareSharing is
        // cleared.
        FragmentActivity context = getActivity();
        if (context == null) {
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceTool.dp2px(120), DeviceTool.dp2px(120));
        final MJDialog mProgressDialog = new MJDialogLoadingControl.Builder(context)
                .loadingMsg(getActivity().getString(com.dradenix.share.R.string.capture_screen))
                .needBg(false)
                .layoutParams(params)
                .build();
        mProgressDialog.show();

        weatherPageView.getShareBitmap((List<ShareImageManager.BitmapCompose> bitmapComposes) -> {// 生成海报
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            if (isAdded() && !isDetached() && getActivity() != null) {

                if (bitmapComposes != null) {
                    mBitmapList = (ArrayList<ShareImageManager.BitmapCompose>) bitmapComposes;
                }
            } else {
                mCnPrepareSharing = false;
            }
        });

    }

    /**
     * Never returns null: a null list from MJAreaManager becomes an empty one. The first location
     * area whose weather has detail gets that weather's city id written into its cityId; location
     * areas without weather are skipped, and the loop stops after the first copy.
     */
    @NonNull
    private List<AreaInfo> getAllAreas() {
        List<AreaInfo> areaInfos = MJAreaManager.getAllAreas();
        if (null == areaInfos) {
            areaInfos = new ArrayList<AreaInfo>();
        }

        for (AreaInfo areaInfo : areaInfos) {
            if (areaInfo.isLocation) {
                Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
                if (null == weather) {
                    continue;
                }
                if (weather.mDetail != null) {
                    areaInfo.cityId = (int) weather.mDetail.mCityId;
                    break;
                }
            }
        }

        return areaInfos;
    }

    /**
     * An 80 ms fade that keeps its end alpha after finishing, because of setFillAfter.
     */
    @NonNull
    private AlphaAnimation getAlphaAnimation(float fromAlpha, float toAlpha) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(80);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Bounds-checked lookup: a negative index or one past the end gives null, so with three areas
     * index 3 returns null.
     */
    private AreaInfo getCurrentArea(int index) {
        if (index >= 0 && mAreaInfoList.size() > index) {
            return mAreaInfoList.get(index);
        }
        return null;
    }

    /**
     * 校验地址
     */
    private String getLocalAdPath(File file, boolean isFrame) {
        // Accepts an ad directory only if it holds enough animation files, counting names ending
        // in .skel, .atlas, .png, scene_blur.jpg or scene_preview.jpg. Scenes (isFrame) need 5 and
        // eggs 3. Matching files are counted, not kinds, so a.skel, a.atlas and a.png pass for an
        // egg, while a scene with those plus only scene_blur.jpg has 4 and gets "". A missing or
        // empty directory also gives "".
        String path = "";

        if (file == null || !file.exists() || !file.isDirectory()) {
            return path;
        }

        File[] files = file.listFiles();
        if (null == files || files.length <= 0) {
            MJLogger.d(TAG, "path File is empty");
            return path;
        }

        int count = 0;

        for (File f : files) {
            if (null != f && (f.getAbsolutePath().endsWith(".skel")
                    || f.getAbsolutePath().endsWith(".atlas")
                    || f.getAbsolutePath().endsWith(".png")
                    || f.getAbsolutePath().endsWith("scene_blur.jpg")
                    || f.getAbsolutePath().endsWith("scene_preview.jpg")
            )) {
                count++;
            }
        }
        int needCount = isFrame ? 5 : 3;
        if (count < needCount) {
            MJLogger.d(TAG, "path File error---- " + "count =" + count);
            return path;
        }
        path = file.getPath();
        return path;
    }

    //得到定位的那一个城市
    private AreaInfo getLocationArea() {
        // First area flagged isLocation, or null when none is saved.
        for (int i = 0; i < mAreaInfoList.size(); i++) {
            if (mAreaInfoList.get(i).isLocation) {
                return mAreaInfoList.get(i);
            }
        }
        return null;
    }

    /**
     * Casts the activity to MainActivity and looks up the "screen_fragment" tag; null when the
     * activity is null or no such fragment is added.
     */
    private TableScreenFragment getTableScreenFragment(Activity activity) {

        TableScreenFragment tableScreenFragment = null;
        if (activity != null) {
            MainActivity mainActivity = (MainActivity) activity;
            tableScreenFragment = (TableScreenFragment) mainActivity.getSupportFragmentManager().
                    findFragmentByTag("screen_fragment");
        }
        return tableScreenFragment;
    }

    /**
     * Formats a temperature in the unit the user chose, through UNIT_TEMP.
     */
    @NonNull
    private String getTemperature(int temperature) {
        return UNIT_TEMP.getValueStringByCurrentUnitTemp(temperature, true);
    }

    /**
     * Builds the text summary for sharing, or "" when the weather lacks detail or has fewer than
     * two forecast days.
     */
    private String getWeatherDspForShare(Weather sendCity) {
        if (null == sendCity) {
            return "";
        }
        if (null == sendCity.mDetail) {
            return "";
        }
        if (null == sendCity.mDetail.mForecastDayList) {
            return "";
        }
        if (sendCity.mDetail.mForecastDayList.mForecastDay.size() <= 1) {
            return "";
        }
        StringBuilder weatherStr = new StringBuilder(getString(R.string.mojitalk) + " " + sendCity.mDetail.mCityName + "，");
        try {
            MJLogger.d(TAG, " sendCity.mWeatherDayDetailInfoList.size() " + sendCity.mDetail.mForecastDayList.mForecastDay.size());
            // Limits the loop to at most three entries: 5 days gives forecastDays 2 (indices 0 to
            // 2), and 2 days gives 1 (indices 0 and 1), so the loop never passes the end.
            int forecastDays = sendCity.mDetail.mForecastDayList.mForecastDay.size() > 2 ? 2 : sendCity.mDetail.mForecastDayList.mForecastDay.size() - 1;
            MJLogger.d(TAG, "daysCount = " + forecastDays);
            for (int i = 0; i <= forecastDays; i++) {
                MJLogger.d(TAG, " i == " + i);
                ForecastDayList.ForecastDay forecastDay = sendCity.mDetail.mForecastDayList.mForecastDay.get(i);
                // Only entries that getShareTitle labels today or tomorrow are added, so a leading
                // past day is left out of the text.
                String todayOrTomorrow = getShareTitle(sendCity, forecastDay.mPredictDate);
                if (!TextUtils.isEmpty(todayOrTomorrow)) {
                    weatherStr.append(todayOrTomorrow);
                    weatherStr.append(forecastDay.mConditionDay);
                    weatherStr.append("，");
                    weatherStr.append(UNIT_TEMP.getValueStringByCurrentUnitTemp(forecastDay.mTemperatureLow, false));
                    weatherStr.append("~");
                    weatherStr.append(UNIT_TEMP.getValueStringByCurrentUnitTemp(forecastDay.mTemperatureHigh, true));
                    weatherStr.append("，");
                    weatherStr.append(forecastDay.mWindDirDay);
                    weatherStr.append(UNIT_SPEED.getCurSpeedStrFromMeterPerSecond(forecastDay.mWindSpeedDay, true));
                    weatherStr.append("；");
                }
            }
            // Ends with the weather timestamp formatted as month and day in the resources' locale,
            // followed by the publish word.
            Date date = new Date();
            date.setTime(sendCity.mDetail.mTimeStamp);
            SimpleDateFormat sf = new SimpleDateFormat("M月d日",
                    getResources().getConfiguration().locale);
            String publishTimeOrigin = sf.format(date);
            String publishTime = getString(R.string.publish);
            weatherStr.append(publishTimeOrigin).append(publishTime).append("。");
        } catch (Exception e) {
            MJLogger.e(TAG, e);
	        return "";
        }
        return weatherStr.toString();
    }

    /**
     * 只有一个城市并且不需要显示新卡时，要隐藏指示器
     */
    private void hideIndicatorWhenOnlyOneArea() {
        // With exactly one area the indicator is hidden unless the new location card should show,
        // and that area becomes MJAreaManager's current one. With zero or several areas the
        // indicator is made visible.
        mIndicator.clearAnimation();
        boolean locationCardValid = isNeedShowNewCard() && hasLocationCity();
        if (mAreaInfoList.size() == 1) {
            if (!locationCardValid) {
                mIndicator.setVisibility(View.GONE);
            }
            //如果只保存着一个城市，那么直接设置它为当前城市!!
            MJAreaManager.setCurrentArea(mAreaInfoList.get(0));
        } else {
            mIndicator.setVisibility(View.VISIBLE);
        }
        mIndicator.requestLayout();
    }

    /**
     * Marks every listed area NORMAL; entries for areas no longer listed stay in the map.
     */
    private void initCityState() {
        for (AreaInfo areaInfo : mAreaInfoList) {
            mCityStates.put(areaInfo.getCacheKey(), CITY_STATE.NORMAL);
        }
    }

    /**
     * Order matters: the ad requests go out first, the list is refilled and states reset, then the
     * index is taken from MJAreaManager's current area before scrolling, the indicator and title
     * use it. mCityStates and the views must already exist, which onCreateView ensures.
     */
    private void initData() {
        updateTitleAndBg(true);
        mAreaInfoList.clear();
        mAreaInfoList.addAll(getAllAreas());
        initCityState();

        currentAreaIndex = getCurrentIndex();
        mCurArea = getCurrentArea(currentAreaIndex);
        mWeatherRecyclerView.scrollToPosition(currentAreaIndex);
        mIndicator.setCurrentItem(currentAreaIndex);

        updateTitleBar();

        mAreaWeatherAdapter.notifyDataSetChanged();

        hideIndicatorWhenOnlyOneArea();
        MainFragment mainFragment = getMainFragment();
        // The tab-top image is loaded only when MainFragment's tab ad prefers its own placement
        // and has a valid top entry.
        if (null != getContext() && !titleIsUpdate && mTitleAdImageView != null) {
            if (mainFragment != null) {
                if (null != mainFragment.mAdTabAndBlocking) {
                    if (null != mainFragment.mAdTabAndBlocking.mAdTab) {
                        if (mainFragment.mAdTabAndBlocking.mAdTab.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY
                                && mainFragment.mAdTabAndBlocking.mAdTab.isTabTopValid()) {
                            Picasso.get().load(mainFragment.mAdTabAndBlocking.mAdTab.tabTop.imageUrl).into(mTitleAdImageView);
                        }

                    }
                }

            }
        }
        // MePresenter.readLocal runs 300 ms later on the root view's queue, after the first data
        // setup.
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                MePresenter.readLocal();
            }
        }, 300);
    }

    /**
     * Runs the dynamic-load start check at most once per view.
     */
    private void initDynamicCheck() {
        if (mDynamicChecked) {
            return;
        }
        mDynamicChecked = true;
        DynamicLoadManager.checkOnStartSync(getActivity());
    }

    /**
     * Sets its guard on the calling thread before handing off, so a second call returns at once
     * even while the IO-thread check is still running.
     */
    private void initFeedViewsOnThread() {
        if (mFeedViewInitialed) {
            return;
        }
        mFeedViewInitialed = true;
        // 子线程动态更新检查
        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
            @Override
            public void run() {
                initDynamicCheck();
            }
        }, ThreadType.IO_THREAD);
    }

    //初始化View
    private void initView(View view) {
        // Wires the title-bar clicks, all handled in onClick. mTitleAdView and mainTitleBar must
        // be found before this runs, which onCreateView does.
        llCityName = view.findViewById(R.id.rl_city_name);
        llCityName.setOnClickListener(this);
        mTvStatusText = (TextView) view.findViewById(R.id.tv_status_text);
        mFLStatus = (FrameLayout) view.findViewById(R.id.fl_status);
        mFLStatus.setOnClickListener(this);
        mIvRefresh = (ImageView) view.findViewById(R.id.iv_refresh);
        mIvRefresh.setOnClickListener(this);
        addTitleBarAnimation();
        tvAreaName = (TextView) view.findViewById(R.id.area_name_tv);
        tvAreaName.setOnClickListener(this);
        ivAddCity = (ImageView) view.findViewById(R.id.iv_add_city);
        View addCityClickArea = view.findViewById(R.id.add_city_click_area);
        addCityClickArea.setOnClickListener(this);
        mIvShare = (ImageView) view.findViewById(R.id.share_iv);
        mIvSetting = (ImageView) view.findViewById(R.id.iv_setting);
        mIvSetting.setOnClickListener(this);


        mTitleAdView.setOnClickListener(this);
        ivAddCity.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mIvShare.setBackgroundDrawable(new MJStateDrawable(R.drawable.share_selector));
        // From KITKAT on, the title bar is as tall as its dimension plus the status-bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (null != mainTitleBar) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainTitleBar.getLayoutParams();
                params.height = (int) (DeviceTool.getDeminVal(R.dimen.main_title_bar_height) + DeviceTool.getStatusBarHeight());
                mainTitleBar.setLayoutParams(params);
            }
        }

        // The floating button keeps clear of the tab bar by its height and starts halfway down the
        // screen.
        mDragFloatButton = (DragFloatButton) view.findViewById(R.id.dfb_weather_button);
        mDragFloatButton.setBottomDistance((int) DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height));
        mDragFloatButton.setDistanceXY(false, DeviceTool.getScreenHeight() / 2f);

    }

    /**
     * True while the page's area is in UPDATE or RETRY, so callers do not start a second refresh
     * during one already running.
     */
    private boolean isInUpdateState(WeatherPageView pageView) {
        if (pageView == null) {
            return false;
        }
        if (CITY_STATE.UPDATE == mCityStates.get(pageView.getCityArea().getCacheKey()) ||
                CITY_STATE.RETRY == mCityStates.get(pageView.getCityArea().getCacheKey())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks up the credit API on first use; if no implementation is registered it stays null and
     * the next successful share tries again.
     */
    private void opCreditShare() {
        if (null == mCreditApi) {
            mCreditApi = APIManager.getLocal(ICreditApi.class);
        }
        if(null != mCreditApi) {
            mCreditApi.opCredit(11);
        }
    }

    /**
     * 准备分享数据
     */
    private ShareContentConfig prepareShareData(Weather sendCity) {
        // Builds the share text, links and image paths from the given weather, and starts
        // composing the share image at most once at a time.
        ShareContentConfig shareContentConfig = null;
        mBitmapList = null;
        ShareContentConfig.Builder builder = null;
        if (null != sendCity) {
            try {
                // Lets the share module reach this fragment, for example getBitmapList; onDestroy
                // unregisters it.
                APIManager.register(IMainShareAPI.class, NewWeatherFragment.this);
                // Still continues after the warning: weather stamped three hours ago gives
                // 10,800,000 > 7,200,000 ms and only shows the out-of-date toast.
                if (System.currentTimeMillis() - sendCity.mDetail.mTimeStamp > HOUR_2) {//大于2小时提示内容过期
                    PatchedToast.makeText(getActivity(), getResources().getText(R.string.share_content_outdate), Toast.LENGTH_SHORT).show();
                }

                String weatherSummary = getWeatherDspForShare(sendCity);
                final long mCityID = sendCity.mDetail.mCityId;

                // today is the entry at the current day index; a list without it throws, and the
                // catch below reports a failed preparation.
                int realIndex = ForecastDayList.getCurrentDayIndex(sendCity);
                ForecastDayList.ForecastDay today = sendCity.mDetail.mForecastDayList.mForecastDay.get(realIndex);
                /*
                 * 分享的title
                 */
                String shareTitle = sendCity.mDetail.mCityName + " "
                        + sendCity.mDetail.mCondition.mCondition + " "
                        + getTemperature(sendCity.mDetail.mCondition.mTemperature);
                String shareContent_current = AppDelegate.getAppContext().getString(R.string.today);
                String cityName = MiniProgramShareHelper.getMiniProgramShareCityName(mCurArea);
                String shareContent_current_temperature = getTemperature(sendCity.mDetail.mCondition.mTemperature);
                String shareContent_current_lowTemperature = UNIT_TEMP.getValueStringByCurrentUnitTemp(today.mTemperatureLow, true);
                String shareContent_current_heightTemperature = UNIT_TEMP.getValueStringByCurrentUnitTemp(today.mTemperatureHigh, true);
                //小程序分享内容
                String miniProgramShareContent = cityName + " " + shareContent_current_temperature
                        + " " + shareContent_current + " " + sendCity.mDetail.mCondition.mCondition
                        + " " + shareContent_current_lowTemperature + "~" + shareContent_current_heightTemperature;
                String shareContent;
                // Uses the fragment's mIsDay from the last data change: by day the text gives
                // today's day condition, adding "to" and the night condition when they differ,
                // plus high/low; by night only tonight's condition and low.
                if (mIsDay) {
                    shareContent = "" + getString(R.string.share_tody);
                    if (!today.mConditionDay.equals(today.mConditionNight)) {
                        shareContent += (today.mConditionDay + getString(R.string.share_to) + today.mConditionNight);
                    } else {
                        shareContent += today.mConditionDay;
                    }
                    shareContent += " " + UNIT_TEMP.getValueStringByCurrentUnitTemp(today.mTemperatureHigh, false)
                            + "/" + UNIT_TEMP.getValueStringByCurrentUnitTemp(today.mTemperatureLow, true) + "\n";
                } else {
                    shareContent = (getString(R.string.share_tonight) + today.mConditionNight + " "
                            + UNIT_TEMP.getValueStringByCurrentUnitTemp(today.mTemperatureLow, true) + "\n");
                }
                // Tomorrow is added only when an entry exists after today.
                int tomorrowIndex = realIndex + 1;
                if (tomorrowIndex < sendCity.mDetail.mForecastDayList.mForecastDay.size()) {
                    shareContent += getString(R.string.share_tomorrow);
                    ForecastDayList.ForecastDay tomorrow = sendCity.mDetail.mForecastDayList.mForecastDay.get(tomorrowIndex);
                    if (tomorrow.mConditionDay.equals(tomorrow.mConditionNight)) {
                        shareContent += tomorrow.mConditionDay;
                    } else {
                        shareContent += (tomorrow.mConditionDay + getString(R.string.share_to)
                                + tomorrow.mConditionNight);
                    }
                    shareContent += " " + UNIT_TEMP.getValueStringByCurrentUnitTemp(tomorrow.mTemperatureHigh, false)
                            + "/" + UNIT_TEMP.getValueStringByCurrentUnitTemp(tomorrow.mTemperatureLow, true);
                }

                // The share link carries the city id, with 33 used when the id is zero or
                // negative.
                String mHttpShareLink = "http://m.weather.example/param?internal_id=" + (mCityID <= 0 ? 33L : mCityID) + "&from=app";

                /*
                 * 分享的内容
                 */

                StringBuilder sb = new StringBuilder();
                sb.append(weatherSummary).append(getString(R.string.share_look_deatil));
                // Main and WX image paths include the city id, so each city keeps its own files in
                // the "share" directory.
                mShareImgPath = FileTool.getFilesDir(getContext(), "share")//分享的图片存放位置
                        .getAbsolutePath() + File.separator + "MJSharePic" + sendCity.mDetail.mCityId + ".png";
                mShareImgWXPath = FileTool.getFilesDir(getContext(), "share")//微信分享的图片存放位置
                        .getAbsolutePath() + File.separator + "MJShareWXPic" + sendCity.mDetail.mCityId + ".png";
                // The thumbnail uses one fixed name for every city, so each share overwrites it.
                String mQq_zone_img_path = FileTool.getFilesDir(getContext(), "share")//分享缩略图存放位置
                        .getAbsolutePath() + File.separator + "share_thumb.jpg";
                final WeatherPageView weatherPageView = getCurrentPageView();

                builder = new ShareContentConfig.Builder(shareTitle, shareContent);
                builder.wbFriendContent(sb.toString())
                        .wxFriendTitle(miniProgramShareContent)
                        .wxFriendContent(miniProgramShareContent)
                        .messageContent(sb.toString())
                        .messageContent(sb.toString())
                        .localImagePath(mShareImgPath)
                        .thumbImagePath(mQq_zone_img_path)
                        .shareUrl(mHttpShareLink)
                        .miniProgramName(getString(R.string.mini_program_moji))
                        .miniProgramPath(getString(R.string.mini_program_index
                                , mCurArea.cityId, cityName))
                        .wechatFriendNetPath("https://share.weather.example/app_share/20190320_daily_weather.png")
                        .wechatFriendLocalImagePath("")
                        .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.MINI_PROGRAM);

                // The WX image path is set after build, as the comment below says, and the WX
                // friend image is cleared so none is used there.
                shareContentConfig = builder.build();
                //设置不能通过判断，只能手动设置。
                shareContentConfig.setWXLocalImagePath(mShareImgWXPath);
                //不显示二维码
                shareContentConfig.setWXFriendLocalImagePath(null);

                // Without a current page no image is composed, and only the preparation flag is
                // cleared.
                if (null != weatherPageView) {
                    // Only one share image is generated at a time. The flag is cleared in
                    // ShareImageTask.onPostExecute, or when the fragment is gone before the task
                    // starts, so a second tap during generation still gets a config but starts no
                    // new image.
                    if (mShareInProgress.compareAndSet(false, true)) {
                        // The page renders its share pieces asynchronously; if the fragment is
                        // still attached, ShareImageTask composes and saves them on the CPU
                        // thread.
                        weatherPageView.getShareBitmap((List<ShareImageManager.BitmapCompose> bitmapComposes) -> {// 生成海报

                            if (isAdded() && !isDetached() && getActivity() != null) {
                                new ShareImageTask(mShareImgPath, mShareImgWXPath, mQq_zone_img_path,
                                        getString(R.string.share_weather), bitmapComposes)
                                        .execute(ThreadType.CPU_THREAD, new Void[]{});

                                mCnPrepareSharing = false;
                            } else {
                                // Fragment gone: releases the one-at-a-time flag here, since no
                                // task will, and reports a failed preparation.
                                mShareInProgress.set(false);
                                mCnPrepareSharing = false;
                                if (null != mShareManager) {
                                    mShareManager.prepareSuccess(false);
                                }
                            }
                        });
                    }
                    MJLogger.i(TAG, "share image create getShareBitmap");
                } else {
                    mCnPrepareSharing = false;
                }

            } catch (Exception e) {
                // Any failure resets the flag and tells the current share manager that preparation
                // failed.
                MJLogger.e(TAG, e);
                mCnPrepareSharing = false;
                if (null != mShareManager) {
                    mShareManager.prepareSuccess(false);
                }
            }
        } else {
            mCnPrepareSharing = false;
        }
        // Returns the built config; if build threw, builder is non-null and is built again; if the
        // failure came before the builder existed, returns null.
        return null != shareContentConfig || null == builder ? shareContentConfig : builder.build();
    }

    /**
     * Records which share channel was tapped as codes 1 to 5 for poster, WX friend, WX timeline,
     * WB and QQ; other channels record nothing.
     */
    private void recordShareChannelClick(ShareChannelType type) {
        switch (type) {
            case GENERATE_POSTER:
                EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_SHARE_ALERT_CLICK, "1");
                break;
            case WX_FRIEND:
                EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_SHARE_ALERT_CLICK, "2");
                break;
            case WX_TIMELINE:
                EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_SHARE_ALERT_CLICK, "3");
                break;
            case WB:
                EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_SHARE_ALERT_CLICK, "4");
                break;
            case QQ:
                EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_SHARE_ALERT_CLICK, "5");
                break;
        }
    }

    /**
     * Runs from onCreate, before onCreateView assigns mHandler, so on a first creation the
     * observer is built with a null handler and the platform calls onChange without a handler;
     * onChange then posts to mHandler itself. Descendant URIs are included, so a change to any
     * city's weather is seen.
     */
    private void registerObserver() {
        if (null != getActivity()) {
            mWeatherObserver = new WeatherObserver(mHandler);
            getActivity().getContentResolver().registerContentObserver(
                    WeatherDataProvider.getAllWeatherUri(getActivity().getPackageName()), true, mWeatherObserver);
        }

    }

    /**
     * Takes one pressure reading for the location city, only while the fragment is added and
     * visible, the device has a barometer and no listener is registered. Without a location area,
     * weather detail or pressure sensor it returns with mListener still null, so a later call can
     * try again.
     */
    private void registerPressureSensor() {
        // 满足条件开启 压强传感器 监听
        MJLogger.d(TAG, "registerPressureSensor");
        if (isAdded() && isVisible() && DeviceTool.hasBarometer() && mListener == null) {
            if (!MJAreaManager.hasLocationArea()) {
                return;
            }
            AreaInfo area = MJAreaManager.getLocationArea();
            Weather weather = WeatherProvider.getInstance().getWeather(area);
            if (weather == null || weather.mDetail == null) {
                return;
            }
            // The city id is captured now and sent with the reading, even if the current city
            // changes before the sensor reports.
            final long cityId = weather.mDetail.mCityId;
            MJLogger.d(TAG, "registerPressureSensor has presssure sensor cityID:" + cityId);
            if (mSensorManager == null && getActivity() != null) {
                mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            }
            Sensor pressureSensor = null;
            if (mSensorManager != null) {
                pressureSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
            }
            if (null != pressureSensor) {
                mListener = new SensorEventListener() {

                    @Override
                    public void onSensorChanged(SensorEvent event) {

                        // For TYPE_PRESSURE, values[0] is the air pressure in hPa.
                        final float pressure = event.values[0];
                        MJLogger.d(TAG, "onSensorChanged pressure:" + pressure + ", cityID:" + cityId);
                        // The listener removes itself after its first reading, so each
                        // registration gives at most one report; the work then moves to the main
                        // thread through mHandler.
                        unregisterPressureSensor();
                        mHandler.post(
                                new PressureSensorEventRunnable(pressure, cityId));
                    }

                    @Override
                    public void onAccuracyChanged(Sensor sensor, int accuracy) {

                    }
                };
                mSensorManager.registerListener(mListener, pressureSensor, SensorManager.SENSOR_DELAY_NORMAL);
                // Replaces any earlier timeout so only one 10-second release is pending.
                mHandler.removeMessages(HANDLER_REMOVE_PRESSURE);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_REMOVE_PRESSURE), 10000);
            }
        }
    }

    /**
     * Same reload as initData, but without resetting city states, scrolling or notifying the
     * adapter; recreateWeatherFragments does those itself.
     */
    private void reloadData() {
        mAreaInfoList.clear();
        mAreaInfoList.addAll(getAllAreas());

        currentAreaIndex = getCurrentIndex();
        mCurArea = getCurrentArea(currentAreaIndex);

        updateTitleBar();

        hideIndicatorWhenOnlyOneArea();
    }

    /**
     * For the location area only, checks off the main thread whether the parent city may be shown,
     * then applies the result on the main thread through controlStatusShow; other areas hide it at
     * once.
     */
    private void saveCurrentDate(final Weather sendCity) {
        if (null != mCurArea && mCurArea.isLocation) {
            new MJAsyncTask<Void, Boolean, Boolean>(ThreadPriority.NORMAL) {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    try {
                        // Needs a non-zero city id, country 0 and the app in the foreground;
                        // otherwise the answer is false.
                        if (sendCity != null && sendCity.mDetail != null && sendCity.mDetail.mCityId != 0 && sendCity.mDetail.country == 0
                                && new MJLifecycleHandler().isApplicationInForeground()) {
                            String cityId = String.valueOf(sendCity.mDetail.mCityId);
                            String time = CityTimesDAO.getInstance(AppDelegate.getAppContext()).getCurrentCityTimes(cityId);
                            Calendar cal = Calendar.getInstance();
                            int year = cal.get(Calendar.YEAR);
                            int month = cal.get(Calendar.MONTH) + 1;
                            int day = cal.get(Calendar.DAY_OF_MONTH);
                            // Calendar.MONTH counts from zero, hence + 1; the stored visit date
                            // has the form year年month月day日.
                            String stringDate = year + "年" + month + "月" + day + "日";
                            // The DAO keeps visit dates per city as one comma-separated string of
                            // at most three. No record: today is inserted and the answer is true.
                            // Fewer than three: today is appended if it is not already last, then
                            // true. Three or more: true only if the last is today, and nothing is
                            // added. With D1,D2 and today D3 the record becomes D1,D2,D3 and true;
                            // on D4 it stays and the answer is false.
                            if (TextUtils.isEmpty(time)) {
                                CityTimesDAO.getInstance(AppDelegate.getAppContext()).insertCityTime(cityId, stringDate);
                                return true;
                            } else {
                                String[] sourceStrArray = time.split(",");
                                if (sourceStrArray.length >= 3) {
                                    if (sourceStrArray[sourceStrArray.length - 1].equals(stringDate)) {
                                        return true;
                                    } else {
                                        return false;
                                    }
                                } else {
                                    if (!sourceStrArray[sourceStrArray.length - 1].equals(stringDate)) {
                                        stringDate = time + "," + stringDate;
                                        CityTimesDAO.getInstance(AppDelegate.getAppContext()).upgradeTime(cityId, stringDate);
                                    }
                                    return true;
                                }
                            }
                        } else {
                            return false;
                        }
                    } catch (Exception e) {
                        MJLogger.e(TAG, e);
                        return false;
                    }
                }

                @Override
                protected void onPostExecute(Boolean showParentCity) {
                    super.onPostExecute(showParentCity);
                    controlStatusShow(sendCity, showParentCity);
                }
            }.execute(ThreadType.IO_THREAD);
        } else {
            controlStatusShow(sendCity, false);
        }

    }

    /**
     * After the text is laid out, records whether the first line was ellipsized ("0") or not
     * ("1"); the check is skipped when no layout exists yet.
     */
    private void setAddressInfo() {
        tvAreaName.setText(UIHelper.formatLocationAddressUseWeatherData());
        tvAreaName.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = tvAreaName.getLayout();
                if (layout != null) {
                    int lines = layout.getEllipsisCount(0);
                    if (lines > 0) {
                        MJLogger.d(TAG, "Text is ellipsized");
                        EventManager.getInstance().notifEvent(EVENT_TAG.EXCEED_TITLE_SHOW, "0");
                    } else {
                        MJLogger.d(TAG, "Text is not ellipsized");
                        EventManager.getInstance().notifEvent(EVENT_TAG.EXCEED_TITLE_SHOW, "1");
                    }
                }
            }
        });
    }

    /**
     * alpha up to 1 fades the title and status-bar backgrounds as 102 × (1 − alpha): 0 gives 102,
     * 0.5 gives 51, 1 gives 0, and the normal title is forced opaque. alpha from 2 sets the title
     * to 1 − (3 − alpha) × 0.8: 2 gives 0.2, 2.5 gives 0.6, 3 gives 1. Values between 1 and 2
     * change nothing.
     */
    private void setTitleAlpha(float alpha) {

        if (alpha <= 1.0f) {
            float weatherBgAlpha = ((float) (102 * (1 - alpha)));
            if (mIvTitleBarBg != null) {
                Drawable drawable = mIvTitleBarBg.getBackground();
                if (drawable != null) {
                    drawable.setAlpha((int) weatherBgAlpha);
                }
                // The status-bar background is faded only inside the title-background branch, so
                // it is left unchanged while mIvTitleBarBg is null.
                if (null != mIvStatusBar) {
                    Drawable statusBackground = mIvStatusBar.getBackground();
                    if (statusBackground != null) {
                        statusBackground.setAlpha((int) weatherBgAlpha);
                    }
                }
                if (mNormalTitle != null) {
                    if (mNormalTitle.getAlpha() != 1) {
                        mNormalTitle.setAlpha(1);
                    }
                }
            }
        } else if (alpha >= 2.0f) {
            if (mNormalTitle != null) {
                mNormalTitle.setAlpha(1 - (3.0f - alpha) * 0.8f);
            }
        }
    }

    /**
     * 展示每日天气的Dialog
     */
    private void showEveryWeatherDialog(String title, String detail) {
        // Shows the daily weather push in a dialog whose settings icon opens the message settings.
        // Other listeners, this fragment's OtherWeatherDialogEvent handler among them, are told
        // through OtherWeatherDialogEvent. TabAdRequestManager's flag is true from show until
        // dismiss.
        if (getActivity() == null) {
            return;
        }
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_everyday_weather_dialog, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.WidgetTheme_Dialog);
        dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_everyday_title);
        TextView tvDescribe = (TextView) contentView.findViewById(R.id.tv_everyday_describe);
        ImageView ivSetting = contentView.findViewById(R.id.iv_everyday_setting);
        TextView tvKnow = (TextView) contentView.findViewById(R.id.btn_everyday_know);

        tvTitle.setText(title);
        tvDescribe.setText(detail);

        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                intent.setData(Uri.parse("setting_item_message"));
                startActivity(intent);
            }
        });
        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(dialog1 -> {
            TabAdRequestManager.INSTANCE.setShowEveryDayEventDialog(false);
        });
        dialog.show();
        Bus.getInstance().post(new OtherWeatherDialogEvent());
        TabAdRequestManager.INSTANCE.setShowEveryDayEventDialog(true);
    }

    /**
     * The refresh icon becomes visible only for states other than NORMAL, UPDATE, RETRY and
     * SUCCESS; FAIL, for example, shows it and SUCCESS hides it.
     */
    private void showRefresh(CITY_STATE state) {
        boolean isIconVisible = (state == CITY_STATE.NORMAL ||
                state == CITY_STATE.UPDATE
                || state == CITY_STATE.RETRY
                || state == CITY_STATE.SUCCESS) ? true : false;
        if (!isIconVisible) {
            mIvRefresh.setVisibility(View.VISIBLE);
        } else {
            mIvRefresh.setVisibility(View.GONE);
        }
    }

    private void unregisterObserver() {
        if (null != getActivity()) {
            getActivity().getContentResolver().unregisterContentObserver(mWeatherObserver);
        }
    }

    // 取消压强传感器监听
    private void unregisterPressureSensor() {
        // Clearing mListener lets registerPressureSensor register again later; with nothing
        // registered this does nothing.
        MJLogger.d(TAG, "unregisterPressureSensor");
        if (mListener != null && mSensorManager != null) {
            MJLogger.d(TAG, "unregisterPressureSensor unregister");
            mSensorManager.unregisterListener(mListener);
            mListener = null;
        }
    }

    /**
     * Asks the page for a regular refresh of the given type unless its area is already updating.
     */
    private void updateCurPageView(WeatherPageView pageView, UPDATE_TYPE type) {
        if (null == pageView) {
            return;
        }
        if (!isInUpdateState(pageView)) {//进行请求
            MJLogger.d("weatherUpdate", "updateCurCity: " + pageView.getCityArea());
            pageView.doRefresh(false, type);
        }
    }

    /**
     * Refreshes the current page after a permission result, passing true to doRefresh and no
     * update type, unless it is already updating.
     */
    private void updateCurPageViewAfterPermissionChange() {
        WeatherPageView curPageView = getCurrentPageView();
        if (null == curPageView) {
            return;
        }
        if (!isInUpdateState(curPageView)) {//进行请求
            MJLogger.d("weatherUpdate", "updateCurCity: " + curPageView.getCityArea());
            curPageView.doRefresh(true,null);
        }
    }

    /**
     * Requests the title entry ad for the current city id, or -1 when no area is set.
     */
    private void updateTitleAd() {
        if (mTitleAdView != null) {
            MJLogger.d("titleAdCityId", " ----游戏入口请求-- " + (mCurArea == null ? -1 : mCurArea.cityId));
            mTitleAdView.updateAdData(mCurArea != null ? mCurArea.cityId : -1, null, AdCommonInterface.AdPosition.POS_GAME_GATE);
        }
    }

    /**
     * 更新titlebar的地址 天气 更新状态
     */
    private void updateTitleBar() {

        // Returns early while the fragment is not shown to the user, so a state change made then
        // appears only on the next call, such as a later swipe or title event.
        if (getActivity() == null || isDetached() || !isAdded() || !getUserVisibleHint()) {
            MJLogger.i(TAG, "updateTitleBar fragment not visible, return");
            return;
        }
        MJLogger.i(TAG, "updateTitleBar mCurArea:" + mCurArea);
        if (null != mCurArea && null != mCurArea.cityName) {
            // A state never recorded for the area counts as NORMAL.
            CITY_STATE state = CITY_STATE.NORMAL;
            CITY_STATE temp = mCityStates.get(mCurArea.getCacheKey());
            if (temp != null) {
                state = temp;
            }
            MJLogger.i(TAG, "updateTitleBar state:" + state);

            Weather sendCity = WeatherProvider.getInstance().getWeather(mCurArea);
            String string;
            if (null != sendCity && null != sendCity.mDetail && null != sendCity.mDetail.mCondition) {
                string = "" + getTemperature(sendCity.mDetail.mCondition.mTemperature) + " "
                        + mCurArea.cityName;
            } else {
                string = "" + " " + mCurArea.cityName;
            }

            ELanguage currentLanguage = SettingCenter.getInstance().getCurrentLanguage();
            boolean isCN = currentLanguage == ELanguage.CN;
            // The location area in ELanguage.CN shows the formatted address; otherwise resType "1"
            // with a city name uses the location_somewhere wording, and anything else shows the
            // saved city name.
            if (this.mCurArea.isLocation && isCN) {
                setAddressInfo();
            } else {
                if (sendCity != null && null != sendCity.mDetail && "1".equalsIgnoreCase(sendCity.mDetail.resType) && !TextUtils.isEmpty(sendCity.mDetail.mCityName)) {
                    tvAreaName.setText(getResources()
                            .getString(R.string.location_somewhere, sendCity.mDetail.mCityName));
                } else {
                    tvAreaName.setText(this.mCurArea.cityName);
                }
            }
            if (this.mCurArea.isLocation) {
                addLocationFlagAppendAddressInfo();
            } else {
                clearLocationFlag();
            }
            // In NORMAL the status line's visibility is decided asynchronously by saveCurrentDate;
            // any other state shows the line with its text cleared until the switch below fills
            // it.
            if (state == CITY_STATE.NORMAL) {
                saveCurrentDate(sendCity);
            } else {
                mFLStatus.setVisibility(View.VISIBLE);
                mTvStatusText.setText("");
            }

            // Offline, any state except NORMAL and NET_UNAVIABLE is shown as NO_NET; SUCCESS while
            // disconnected shows the network-failure text. Only the local copy changes, not
            // mCityStates.
            if (state != CITY_STATE.NORMAL &&
                    state != CITY_STATE.NET_UNAVIABLE) {
                if (!DeviceTool.isConnected()) {
                    state = CITY_STATE.NO_NET;
                }
            }
            switch (state) {
                case NORMAL:
                    mTvStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    showRefresh(state);
                    break;
                // UPDATE, RETRY and ACCURACY_LOW do not call showRefresh, so the refresh icon
                // keeps whatever visibility it had.
                case UPDATE:
                    if (mUpdateAnimation == null) {
                        mUpdateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.weather_updating);
                    }
                    mTvStatusText.setText(R.string.activity_refresh_title_text);
                    mTvStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
                case RETRY:
                    mTvStatusText.setText(R.string.weather_update_retry);
                    mTvStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
                case SUCCESS:
                    // 定位城市的短临数据有效时使用短临数据的时间，否则使用实况更新时间
                    Weather useWeather = WeatherProvider.getInstance().getWeather(mCurArea);
                    Date date = new Date();
                    if (useWeather != null) {
                        // Order of choice: short-term data's timestamp for the location city when
                        // it is under two hours old and the preference allows it; otherwise the
                        // condition's update time; otherwise the weather's own. With no weather at
                        // all the current time is shown.
                        if (useWeather.isLocation() &&
                                null != useWeather.mDetail && useWeather.mDetail.mShortData != null
                                && useWeather.mDetail.mShortData.percent != null
                                && System.currentTimeMillis() - useWeather.mDetail.mShortData.timestamp < HOUR_2
                                && mProcessPrefer.getShortDataUpdateStatus()) {
                            date.setTime(useWeather.mDetail.mShortData.timestamp);
                        } else {
                            if (useWeather.mDetail != null && useWeather.mDetail.mCondition != null) {
                                date.setTime(useWeather.mDetail.mCondition.mUpdatetime);
                            } else {
                                date.setTime(useWeather.mUpdatetime);
                            }
                        }
                    }

                    mTvStatusText.setText(String.format("%s%s%s", getString(R.string.update_success),
                            DateFormatTool.formatTime(date), getString(R.string.publish)));
                    showRefresh(state);
                    mTvStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mFLStatus.setVisibility(View.VISIBLE);
                    break;
                case FAIL:
                    mFLStatus.setVisibility(View.VISIBLE);
                    mTvStatusText.setText(R.string.weather_update_fail);
                    showRefresh(state);
                    mTvStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
                // The location, network and timeout failures carry a trailing arrow icon, and
                // tapping the status line opens the matching explanation screen in onClick.
                case LOCATION_FAIL:
                    mFLStatus.setVisibility(View.VISIBLE);
                    mTvStatusText.setText(R.string.weather_update_location_fail);
                    showRefresh(state);
                    mTvStatusText.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen._4dp));
                    mTvStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_blue_next, 0);
                    break;
                case LOCATION_CLOSE:
                    mFLStatus.setVisibility(View.VISIBLE);
                    mTvStatusText.setText(R.string.weather_update_location_close);
                    showRefresh(state);
                    mTvStatusText.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen._4dp));
                    mTvStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_blue_next, 0);
                    break;
                case NET_UNAVIABLE:
                    mFLStatus.setVisibility(View.VISIBLE);
                    mTvStatusText.setText(R.string.network_unaviable);
                    showRefresh(state);
                    mTvStatusText.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen._4dp));
                    mTvStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_blue_next, 0);
                    break;
                case NO_NET:
                    mFLStatus.setVisibility(View.VISIBLE);
                    mTvStatusText.setText(R.string.weather_update_net_fail);
                    showRefresh(state);
                    mTvStatusText.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen._4dp));
                    mTvStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_blue_next, 0);
                    break;
                case PERMISSION_FAIL:
                    mFLStatus.setVisibility(View.VISIBLE);
                    mTvStatusText.setText(R.string.weather_update_location_per);
                    showRefresh(state);
                    mTvStatusText.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen._4dp));
                    mTvStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_blue_next, 0);
                    break;
                case SERVER_ERROR:
                    mFLStatus.setVisibility(View.VISIBLE);
                    mTvStatusText.setText(R.string.weather_update_server_error);
                    showRefresh(state);
                    mTvStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
                case TIME_OUT:
                    mFLStatus.setVisibility(View.VISIBLE);
                    mTvStatusText.setText(R.string.network_exception);
                    showRefresh(state);
                    mTvStatusText.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen._4dp));
                    mTvStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_blue_next, 0);
                    break;
                case SERVER_NO_DATA:
                    mFLStatus.setVisibility(View.VISIBLE);
                    mTvStatusText.setText(R.string.server_no_data);
                    showRefresh(state);
                    mTvStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
                case ACCURACY_LOW:
                    mFLStatus.setVisibility(View.VISIBLE);
                    mTvStatusText.setText(R.string.accuracy_low);
                    mTvStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
            }
        }
    }

    //初始化天气展示的界面。
    private void weatherPageViewCallback() {
        // Enters the current page before the previous one exits, and only exits it when a
        // different page is in front; mLastPageView then tracks the new page.
        WeatherPageView weatherPageView = getCurrentPageView();
        if (null != weatherPageView) {
            //默认天气显示
            weatherPageView.onEnter();
            weatherPageView.setIsCurrentFragment(true);
            if (null != mLastPageView) {
                if (mLastPageView != weatherPageView) {
                    mLastPageView.onExit();
                    mLastPageView.setIsCurrentFragment(false);
                }
            }
            mLastPageView = weatherPageView;
            weatherPageView.eventFeedbackEntranceShow();
        }
    }

    /**
     * Scrolls the page, to its top when asked, then starts a refresh unless one is running.
     */
    private void weatherTabClickPermission(boolean scrollToTop, WeatherPageView curWeatherPageView, WeatherUpdater.UPDATE_TYPE type) {
        if (null == curWeatherPageView) {
            return;
        }
        //快速滑动至顶部
        curWeatherPageView.scrollToTop(scrollToTop);
        updateCurPageView(curWeatherPageView, type);
    }

    /**
     * Lays out the last entered page again after an ad changed its list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adUpdateRecyclerViewEvent(AdUpdateRecyclerViewEvent event) {
        MJLogger.d("bugfix", "adUpdateRecyclerViewEvent-");
        if (mLastPageView != null) {
            mLastPageView.requestLayout();
        }
    }

    /**
     * Turns the crystal ad of the current page on or off.
     */
    public void changeVideoState(boolean state) {
        if (getCurrentPageView() != null) {
            getCurrentPageView().crystalAdControl(state);
        }
    }

    /**
     * 网络变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void connectivityChange(ConnectivityChangeEvent event) {
        // On any connectivity change, refreshes the current page without scrolling, and only when
        // its area's state counts as failed.
        WeatherPageView currentWeatherPagerView = getCurrentPageView();
        MJLogger.d(TAG, "connectivityChange");
        if (currentWeatherPagerView != null) {
            CITY_STATE cityState = mCityStates.get(currentWeatherPagerView.getCityArea().getCacheKey());
            if (cityState != null && cityState.isFail()) {
                weatherTabClick(false, null);
            }
        }
    }

    /**
     * 销毁分享用的bitmap
     */
    public void destroyShareBitmap() {
        // Frees the title bar's drawing cache and the current page's share bitmaps.
        if (null != mainTitleBar) {
            mainTitleBar.destroyDrawingCache();
        }
        WeatherPageView pageView = getCurrentPageView();
        if (pageView != null) {
            pageView.destroyShareBitmap();
        }

    }

    /**
     * Forwards a page's scroll to the adapter.
     */
    public void disPatchScroll(WeatherPageView view, int dx, int dy) {
        mAreaWeatherAdapter.disPatchScroll(view, dx, dy);

    }

    /**
     * After adding a city, the pages are rebuilt, other pages' video ads are stopped, both title
     * alphas are reset to 1 and the avatar is hidden; the page then in front loads ads and cards
     * for the added area.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAddAreaWeather(AddCityEvent event) {
        MJLogger.i(TAG, "eventAddAreaWeather");
        mIsAddCity = true;
        recreateWeatherFragments();
        checkVideo();
        setTitleAlpha(1f);
        setTitleAdAlpha(1f);
        AvatarSkin.getInstance().hideAvatar();
        WeatherPageView currentWeatherPagerView = getCurrentPageView();
        if (currentWeatherPagerView != null) {

            currentWeatherPagerView.eventFeedbackEntranceShow(event.areaInfo);
            MJLogger.d("weatherAdLog", "请求updateWeatherAd  33");
            currentWeatherPagerView.updateWeatherAd(false);
            currentWeatherPagerView.updateWeatherCard(event.areaInfo,false);
            currentWeatherPagerView.eventFeedCard();
            currentWeatherPagerView.eventMainPage();
        }
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.requestMainVipEvent(event.areaInfo);
        }



    }

    /**
     * Jumps to the position the area manager chose; a position outside the list leaves mCurArea
     * null and skips the page work.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAreaManagementChange(ChangeCityEvent event) {
        if (event != null) {
            fromChangeCity = true;

            currentAreaIndex = event.position;

            mCurArea = getCurrentArea(currentAreaIndex);

            mWeatherRecyclerView.scrollToPosition(event.position);
            mIndicator.setCurrentItem(event.position);
            mIndicator.requestLayout();
            updateTitleBar();
            mIndicator.notifyDataSetChanged();
            mAreaWeatherAdapter.notifyDataSetChanged();

            if (mCurArea != null) {
                // Deferred 200 ms because scrollToPosition takes effect on the next layout, so the
                // page at the new position can only be found after it.
                mWeatherRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        weatherPageViewCallback();
                        WeatherPageView currentWeatherPagerView = getCurrentPageView();
                        if (null != currentWeatherPagerView) {
                            MJLogger.d("weatherAdLog", "请求updateWeatherAd  22");
                            currentWeatherPagerView.updateWeatherAd(true);
                            currentWeatherPagerView.updateWeatherCard(mCurArea,true);
                            currentWeatherPagerView.eventPageChange();
                        }
                    }
                }, 200);
            }

            // Unlike other senders, no pending copy is removed first.
            mHandler.sendEmptyMessageDelayed(HANDLER_NOTIFY_CHANGE, 1500);
        }
    }

    /**
     * Rebuilds the pages without the deleted area and sends a skin update broadcast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventDeleteAreaWeather(DeleteAreaEvent event) {
        MJLogger.i(TAG, "eventDeleteAreaWeather");
        recreateWeatherFragments();
        new MainThreadSkinUpdate().sendUpdateBroadcast(AppDelegate.getAppContext());
    }

    /**
     * Reports only while the fragment is started, visible and added, and the current page has an
     * area.
     */
    public void eventMainPage() {
        if (mIsVisible && isVisible() && isAdded()) {
            WeatherPageView currentPageView = getCurrentPageView();
            if (currentPageView != null && currentPageView.getCityArea() != null) {
                currentPageView.eventMainPage();
            }
        }
    }

    /**
     * Forwards to the current page when it has an area.
     */
    public void eventPageChange() {
        WeatherPageView currentPageView = getCurrentPageView();
        if (currentPageView != null && currentPageView.getCityArea() != null) {
            currentPageView.eventPageChange();
        }
    }

    public void eventTopBanner() {
        WeatherPageView currentPageView = getCurrentPageView();
        if (currentPageView != null && currentPageView.getCityArea() != null) {
            currentPageView.eventTopBanner();
        }
    }

    /**
     * The widget's city is set as current in MJAreaManager first, because getCurrentIndex reads it
     * from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventWidgetChangeCity(WidgetChangeCityEvent event) {

        if (event != null && event.mInfo != null) {
            MJAreaManager.setCurrentArea(event.mInfo);

            currentAreaIndex = getCurrentIndex();
            mCurArea = getCurrentArea(currentAreaIndex);

            mWeatherRecyclerView.scrollToPosition(currentAreaIndex);
            mIndicator.setCurrentItem(currentAreaIndex);
            mIndicator.requestLayout();
            mIndicator.notifyDataSetChanged();
            mAreaWeatherAdapter.notifyDataSetChanged();

            updateTitleBar();

            mHasCityChangeByWidgetEvent = true;
        }
    }

    /**
     * 处理每日天气事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void everyDayEvent(EveryDayWeatherEvent event) {
        // Any showing ad-block dialog is dismissed first so the daily weather dialog is not
        // covered, and the push open is recorded with its message type.
        if (event != null) {
            String title = event.title;
            String detail = event.content;
            String msgType = event.msgType;
            if (null != mAdBlockDialog && mAdBlockDialog.isShowing()) {
                mAdBlockDialog.dismiss();
            }
            showEveryWeatherDialog(title, detail);
            EventManager.getInstance().notifEvent(EVENT_TAG.PUSH_OPEN_SUCCESS, PushType.WEATHER_SUBSCRIBE.getTag(), EventParams.getProperty(msgType));
        }
    }

    /**
     * The poster pieces from generatePoster; null until they arrive and after prepareShareData
     * clears them.
     */
    @Override
    public ArrayList<ShareImageManager.BitmapCompose> getBitmapList() {
        return mBitmapList;
    }

    /**
     * Null when no state was ever recorded for the area.
     */
    public CITY_STATE getCityState(AreaInfo areaInfo) {
        return mCityStates.get(areaInfo.getCacheKey());
    }

    /**
     * The pages' RecyclerView, which can be null before onCreateView.
     */
    @Nullable
    public View getCityView() {
        return mWeatherRecyclerView;
    }

    /**
     * Matches MJAreaManager's current area by cityId and isLocation together, so a location entry
     * and a saved entry with the same id stay apart. With current area (101, not location) and the
     * list [(101, location), (101, not location)], the result is 1. Returns 0 when there is no
     * current area or no match.
     */
    public int getCurrentIndex() {
        AreaInfo tempArea = MJAreaManager.getCurrentArea();
        if (null == tempArea) {
            return 0;
        }
        for (int i = 0; i < mAreaInfoList.size(); i++) {
            if (mAreaInfoList.get(i).cityId == tempArea.cityId
                    && mAreaInfoList.get(i).isLocation == tempArea.isLocation) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Prefers the page the adapter holds for mCurArea. Otherwise it falls back to the first fully
     * visible item, then the first partly visible one (during a swipe no item may be fully
     * visible), then the last fully visible one; null if none is a WeatherPageView.
     */
    public WeatherPageView getCurrentPageView() {
        if (mCurArea != null) {
            WeatherPageView pageView = getPageView(mCurArea);
            if (pageView != null) {
                return pageView;
            }
        }

        if (null == mWeatherLayoutManager) {
            return null;
        }
        int currentIndex = mWeatherLayoutManager.findFirstCompletelyVisibleItemPosition();
        if (currentIndex == RecyclerView.NO_POSITION) {
            currentIndex = mWeatherLayoutManager.findFirstVisibleItemPosition();
        }
        View view = mWeatherLayoutManager.findViewByPosition(currentIndex);
        if (null != view && view instanceof WeatherPageView) {
            return (WeatherPageView) view;
        }
        currentIndex = mWeatherLayoutManager.findLastCompletelyVisibleItemPosition();
        view = mWeatherLayoutManager.findViewByPosition(currentIndex);
        if (null != view && view instanceof WeatherPageView) {
            return (WeatherPageView) view;
        }

        return null;
    }

    /**
     * Casts the activity to MainActivity and looks up the "main_fragment" tag; null without an
     * activity.
     */
    public MainFragment getMainFragment() {
        MainFragment mainFragment = null;
        if (getActivity() != null) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainFragment = (MainFragment) mainActivity.getSupportFragmentManager().
                    findFragmentByTag("main_fragment");
        }
        return mainFragment;
    }


    /**
     * Null before the adapter exists.
     */
    public WeatherPageView getPageView(AreaInfo areaInfo) {
        if (null == mAreaWeatherAdapter) {
            return null;
        }
        return mAreaWeatherAdapter.getViewByCityID(areaInfo);
    }

    /**
     * -1 is RecyclerView.NO_POSITION, which returns null before the layout manager is asked.
     */
    public WeatherPageView getPageViewByPosition(int position) {
        if (position == -1) {
            return null;
        }
        View view = mWeatherLayoutManager.findViewByPosition(position);
        if (null != view && view instanceof WeatherPageView) {
            return (WeatherPageView) view;
        }
        return null;
    }

    /**
     * Labels a forecast date as today or tomorrow by comparing month/day strings in the city's
     * time zone; "tomorrow" is now plus 24 hours. A date that matches neither gives null, and
     * callers skip it.
     */
    public String getShareTitle(Weather sendCity, long predictDate) {
        String titleAfterNow = null;
        if (null != sendCity && null != sendCity.mDetail) {
            mTimeZone = sendCity.mDetail.getTimeZone();
        } else {
            mTimeZone = TimeZone.getDefault();
        }
        SimpleDateFormat mSdfMonthAndDay = new SimpleDateFormat("MM/dd", Locale.getDefault());
        mSdfMonthAndDay.setTimeZone(mTimeZone);
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        String today = mSdfMonthAndDay.format(new Date(currentTime));
        String tomorrow = mSdfMonthAndDay.format(new Date(currentTime + 24 * 60 * 60 * 1000));
        calendar.setTimeInMillis(predictDate);
        String predictDay = mSdfMonthAndDay.format(calendar.getTime());
        if (today.equals(predictDay)) {
            titleAfterNow = getString(R.string.share_today);
        } else if (tomorrow.equals(predictDay)) {
            titleAfterNow = getString(R.string.share_tomorrow);
        }
        return titleAfterNow;
    }


    /**
     * Used by the indicator and the card checks to know whether a location area exists.
     */
    @Override
    public boolean hasLocationCity() {
        return MJAreaManager.hasLocationArea();
    }

    //信息流顶吸
    public boolean isBlockAdFeedTop() {
        // Whether the feed sticks to the top for the current city; false without a current area.
        if (mCurArea != null) {
            return WeatherFeedsTopManager.INSTANCE.isFeedsTop(mCurArea.cityId);
        } else {
            return false;
        }

    }

    /**
     * Whether the main page should show the new card; the indicator and
     * hideIndicatorWhenOnlyOneArea read it.
     */
    @Override
    public boolean isNeedShowNewCard() {
        return MainPageCardManager.INSTANCE.needShowNewCard();
    }

    /**
     * Back from the share screen: preparation ends, share bitmaps are freed and the avatar skin is
     * restored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SHARE_REQUEST) {
            mCnPrepareSharing = false;
            destroyShareBitmap();
            AvatarSkin.getInstance().changeAvatarSkin(true);
        }
    }

    /**
     * Coming back to the foreground rebinds every page so they show current data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackToFront(AppIntoBackground event) {
        if (!event.mIsBackground) {
            if (null != mAreaWeatherAdapter) {
                mAreaWeatherAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Utils.canClick throttles every click first. The share button is blocked only in the
     * ELanguage.CN build while a share is being prepared; other builds rely on the 500 ms check in
     * doShare.
     */
    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.area_name_tv || id == R.id.iv_add_city || id == R.id.add_city_click_area || id == R.id.rl_city_name) {
            NavigationManager.gotoAreaManageActivity(getActivity(), AreaManageActivity.CALLER.MAIN_TITLE.ordinal(), 200);
        } else if (v.getId() == R.id.title_ad_iv) {
            mTitleAdView.onClick(v);
        } else if (id == R.id.share_iv) {
            //准备分享会耗时,防止在准备过程中重复点击,导致出现并发操作
            if (!mIsCn || !mCnPrepareSharing) {
                mCnPrepareSharing = true;
                doShare(ShareFromType.WeatherMainAct);
            }
        } else if (v.getId() == R.id.iv_setting) {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), SettingCommonUnitsActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.fl_status) {
            // 本地无天气显示异常对应弹框(网络无连接，权限不足,位置错误等）
            if (null == mCurArea) {
                return;
            }
            CITY_STATE state = mCityStates.get(mCurArea.getCacheKey());
            if (state == CITY_STATE.NET_UNAVIABLE || state == CITY_STATE.NO_NET) {
                Intent intent = new Intent(getActivity(), AbNormalExplainActivity.class);
                intent.putExtra("abnormal_type", AbNormalExplainActivity.netError);
                startActivity(intent);
            } else if (state == CITY_STATE.LOCATION_FAIL || state == CITY_STATE.LOCATION_CLOSE || state == CITY_STATE.PERMISSION_FAIL) {
                Intent intent = new Intent(getActivity(), AbNormalExplainActivity.class);
                intent.putExtra("abnormal_type", AbNormalExplainActivity.gpsError);
                startActivity(intent);
            } else if (state == CITY_STATE.SERVER_ERROR || state == CITY_STATE.SERVER_NO_DATA || state == CITY_STATE.TIME_OUT) {
                MJLogger.i(TAG, "server problem");
            }
        } else if (v.getId() == R.id.iv_refresh) {
            weatherTabClick(true, UPDATE_TYPE.WEATHER_TAB);
        }
    }

    /**
     * Every page that exists redraws its 24-hour and 15-day views for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (int i = 0; i < mAreaInfoList.size(); i++) {
            WeatherPageView weatherPageView = getPageView(mAreaInfoList.get(i));
            if (weatherPageView != null) {
                weatherPageView.updateHour24Day15();
            }
        }
    }

    /**
     * Registers on the bus and the weather observer before any view exists, so events can arrive
     * before onCreateView; onDestroy undoes both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bus.getInstance().register(this);
        registerObserver();
        mFunctionStat = FunctionStat.instance();
        mDefaultPrefer = new DefaultPrefer();
    }

    /**
     * Marks the current area for a forced update unless MainActivity was reopened after a language
     * change.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null != MJAreaManager.getCurrentArea()) {
            if (getActivity() instanceof MainActivity) {
                //从语言设置切换出来的不需要走网络weatherNeedForceUpdate
                if (!((MainActivity) getActivity()).isFromLanguageChange()) {
                    WeatherProvider.getInstance().setWeatherNeedForceUpdate(MJAreaManager.getCurrentArea());
                }
            } else {
                WeatherProvider.getInstance().setWeatherNeedForceUpdate(MJAreaManager.getCurrentArea());
            }
        }
        // Only ELanguage.CN turns on the share-preparation guard in onClick and the no-throttle
        // path in doShare.
        mIsCn = (SettingCenter.getInstance().getCurrentLanguage() == ELanguage.CN);
        mHandler = new MyHandler(this);
        mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_weather_new, container, false);

        mTitleAdView = (CommonAdView) mRootView.findViewById(R.id.title_ad_iv);
        mIvTitleBarBg = mRootView.findViewById(R.id.iv_title_bar_background);
        mIvStatusBar = mRootView.findViewById(R.id.iv_status_bar);
        // Starts with the title and status-bar backgrounds fully transparent: alpha 1 gives 102 ×
        // 0 = 0.
        setTitleAlpha(1f);

        mainTitleBar = (RelativeLayout) mRootView.findViewById(R.id.main_title_bar);

        mProcessPrefer = new ProcessPrefer();
        mWeatherRecyclerView = (RecyclerView) mRootView.findViewById(R.id.area_weather_recycle);
        mIndicator = (WeatherPageCircleIndicator) mRootView.findViewById(R.id.vpi_indicator);
        mScreenWidth = DeviceTool.getScreenWidth();
        // Must exist before initData, whose initCityState writes into it.
        mCityStates = new ArrayMap<>(MJAreaManager.MAX_AREA_NUM);

        // The adapter shares mAreaInfoList, so initData below only refills that list and notifies.
        mAreaWeatherAdapter = new WeatherRecyclerAdapter(mAreaInfoList);
        mWeatherRecyclerView.setAdapter(mAreaWeatherAdapter);

        AreaPageChangeListener mOnPageChangeListener = new AreaPageChangeListener();
        mWeatherRecyclerView.addOnScrollListener(mOnPageChangeListener);
        mWeatherLayoutManager = new ScrollEnableLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mWeatherRecyclerView.setLayoutManager(mWeatherLayoutManager);

        mWeatherLayoutManager.findFirstCompletelyVisibleItemPosition();

        // The snap helper makes the pages settle one at a time; the indicator and
        // AreaPageChangeListener both read its snap position.
        mSnapHelper = new HomePagePagerSnapHelper();
        mSnapHelper.attachToRecyclerView(mWeatherRecyclerView);
        mIndicator.setRecyclerView(mWeatherRecyclerView, mSnapHelper);
        mIndicator.setCentered(false);
        mIndicator.setSnap(false);
        mIndicator.setShowMainCard(this);
        mIndicator.setMode(3);

        // initView comes before initData, which uses the views it finds.
        initView(mRootView);

        initData();
        mDynamicChecked = false;
        // Delayed start-up work: main-page event at 100 ms, notification setup at 4000 ms, device
        // check at 6000 ms.
        mHandler.sendEmptyMessageDelayed(HANDLER_CHECK_MAIN_PAGE_SHOW, 100);
        mHandler.sendEmptyMessageDelayed(HANDLER_SHOW_NOTIFICATION_FIRST_TIME, 4000);
        mHandler.sendEmptyMessageDelayed(HANDLER_CHECK_SM_STATUS, 6000);
        MJLogger.i("weatherHandler", "send message");
        mNormalTitle = (ViewGroup) mRootView.findViewById(R.id.normal_title);

        mTitleAdImageView = (ImageView) mRootView.findViewById(R.id.iv_title_ad_view);
        mTitleAdImageView = (ImageView) mRootView.findViewById(R.id.iv_title_ad_view);

        setTitleAdAlpha(1f);
        // Posted so the current page is entered after the first layout has created it.
        mWeatherRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                weatherPageViewCallback();
            }
        });
        return mRootView;
    }

    /**
     * Releases the sensor, adapter, bus, observer and the share API registration made in
     * prepareShareData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterPressureSensor();
        if (null != mAreaWeatherAdapter) {
            mAreaWeatherAdapter.onDestroy();
        }
        Bus.getInstance().unRegister(this);
        unregisterObserver();
        //天气界面销毁的时候，取消注册主界面的依赖方法
        APIManager.unRegister(IMainShareAPI.class);
    }

    /**
     * Counts time on the main page while the fragment is not hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mFunctionStat.stayMain(!hidden);
    }

    /**
     * Pauses the current page when the tab is hidden.
     */
    @Override
    protected void onHide() {
        if (null != getCurrentPageView()) {
            getCurrentPageView().onPause();
        }
    }

    /**
     * Pauses the current page, stops its video ad and closes any blocking dialog.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (null != getCurrentPageView()) {
            getCurrentPageView().onPause();
        }
        changeVideoState(false);
        cancelBlockingDialog();
    }

    // 定位权限，文件权限被拒绝
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Storage: a denial within 400 ms of the request timestamp counts as "don't ask again" and
        // opens the permission settings; both results are recorded.
        super.onPermissionsDenied(requestCode, perms);
        FragmentActivity context = getActivity();
        if (context == null) {
            return;
        }
        // 用户拒绝了开启存储权限
        if (requestCode == PERMISSION_CODE_STORAGE_GROUP) {
            // 用户拒绝而且不再询问
            if (System.currentTimeMillis() - EasyPermissions.getTimeStamp() < 400) {//小于400毫秒即为不再询问
                NavigationManager.gotoPermissionSetting(context, 0);
            }
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SAVEPOP_CK);
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_STORAGE_SW, "0");
        } else if (requestCode == PERMISSION_CODE_LOCATION_GROUP) {
            // Location: where app-ops must be checked and the fine-location op returns code 4, one
            // location request is started, and a result with error code 0 is handled as a grant.
            // In every location case the current page is refreshed after the change.
            if (EasyPermissions.needCheckAppOps()) {
                int code = EasyPermissions.getAppOpsCode(getActivity(),
                        EasyPermissions.getAppOpsPermission(Manifest.permission.ACCESS_FINE_LOCATION));
                if (code == 4) {
                    MJLocationManager mLocationManager = new MJLocationManager();
                    mLocationManager.startLocation(getActivity(),
                            MJLocationSource.AMAP_LOCATION,
                            new MJLocationListener() {
                                @Override
                                public void onLocateError(MJLocation mjlocation) {

                                }

                                @Override
                                public void onLocateSuccess(MJLocation mjlocation) {
                                    if (null != mjlocation) {
                                        if (mjlocation.getErrorCode() == 0) {
                                            onPermissionsGranted(PERMISSION_CODE_LOCATION_GROUP, Arrays.asList(LOCATION_GROUP));
                                        }
                                    }
                                }

                                @Override
                                public void onOtherDataReady(MJLocation mjlocation) {

                                }
                            });
                }
            }
            updateCurPageViewAfterPermissionChange();
        }
    }

    // 定位权限，文件权限授权成功
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A location grant refreshes the current page; a storage grant is only recorded.
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == PERMISSION_CODE_STORAGE_GROUP) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SAVEPOP_CK);
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_STORAGE_SW, "1");
        } else if (requestCode == PERMISSION_CODE_LOCATION_GROUP) {
            updateCurPageViewAfterPermissionChange();
        }
    }


    /**
     * After a rebuild, the page is found at currentAreaIndex instead of through mCurArea; the page
     * learns whether a city change came first, and both flags are cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        mFunctionStat.stayMain(true);

        if (fromRecreate) {
            if (null != getPageViewByPosition(currentAreaIndex)) {
                getPageViewByPosition(currentAreaIndex).onResume(fromChangeCity);
            }
        } else {
            if (null != getCurrentPageView()) {
                getCurrentPageView().onResume(fromChangeCity);
            }
        }

        fromRecreate = false;
        fromChangeCity = false;
        changeVideoState(true);
        if (mHasCityChangeByWidgetEvent) {
            mHasCityChangeByWidgetEvent = false;
        }

        WeatherPageView currentPageView = getCurrentPageView();
        if(currentPageView != null){
            currentPageView.gdtVideoControl(GDTVideoControlType.ONRESUME);
        }

        // The capture monitor is scheduled here only when no "screen_fragment" is present;
        // otherwise onSplashEndEvent schedules it.
        final TableScreenFragment tableScreenFragment = getTableScreenFragment(getActivity());
        if (tableScreenFragment == null) {
            if (null != mHandler) {
                mHandler.sendEmptyMessageDelayed(HANDLER_START_CAPTURE_MONITOR, 3000);
            }
        }

    }

    /**
     * Resumes the current page when the tab is shown, without the city-change flag.
     */
    @Override
    protected void onShow() {
        if (null != getCurrentPageView()) {
            getCurrentPageView().onResume(false);
        }
    }

    /**
     * EventBus picks handlers by parameter type, so this overload takes OtherWeatherDialogEvent
     * and the one further down takes SplashDismissEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashDismissEvent(OtherWeatherDialogEvent event) {

        cancelBlockingDialog();
    }

    /**
     * Both this and the later onSplashDismissEvent receive SplashDismissEvent, so each splash end
     * runs both.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashEndEvent(SplashDismissEvent event) {
        if (null != mHandler) {
            mHandler.sendEmptyMessageDelayed(HANDLER_START_CAPTURE_MONITOR, 3000);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mIsVisible = true;
    }

    @Override
    public void onStop() {
        super.onStop();

        mIsVisible = false;
        mFunctionStat.stayMain(false);
    }

    /**
     * Deferred 100 ms, then the current page rechecks its feeds after the bottom ad closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeatherBottomAdClose(WeatherBottomAdCloseEvent event) {
        mHandler.postDelayed(() -> {
            WeatherPageView currentPageView = getCurrentPageView();
            if (currentPageView != null) {
                currentPageView.checkFeedsWhenAdClose();
            }
        }, 100);
    }

    /**
     * Reloads the areas, rebinds, then positions the list and indicator on the current index;
     * fromRecreate makes the next onResume find the page by that position.
     */
    public void recreateWeatherFragments() {
        MJLogger.i(TAG, "recreateWeatherFragments");
        fromRecreate = true;
        reloadData();
        mAreaWeatherAdapter.notifyDataSetChanged();

        mWeatherRecyclerView.scrollToPosition(currentAreaIndex);

        mIndicator.setCurrentItem(currentAreaIndex);
        mIndicator.notifyDataSetChanged();
        mIndicator.requestLayout();

        mAreaWeatherAdapter.clearCurrentView(currentAreaIndex, getPageViewByPosition(currentAreaIndex));
    }


    //开启位置授权弹框，
    public void requestLocationPermission() {
        // Shows a non-cancellable dialog, so only its three controls close it. Confirming asks for
        // LOCATION_GROUP through EasyPermissions; cancelling or closing records which control was
        // used and is handled like a denial.
        FragmentActivity context = getActivity();
        if (context == null) {
            return;
        }
        if (null != mNoPermissionDialog && mNoPermissionDialog.isShowing()) {
            mNoPermissionDialog.dismiss();
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_open_location_service,
                null);
        final TextView positiveButton = (TextView) contentView.findViewById(R.id.open_location_positive);
        final TextView negativeButton = (TextView) contentView.findViewById(R.id.open_location_negative);
        final View ivClose = contentView.findViewById(R.id.open_location_close);

        final MJDialog dialog = new MJDialogCustomControl.Builder(context)
                .customView(contentView)
                .needBg(false)
                .build();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSOPEN_CK);

                EasyPermissions.requestPermissions(NewWeatherFragment.this,
                        null,
                        null,
                        android.R.string.ok,
                        android.R.string.cancel,
                        PERMISSION_CODE_LOCATION_GROUP,
                        true,
                        LOCATION_GROUP);
            }
        });
        // 取消或关闭时按拒绝授权处理
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (v == negativeButton) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCANCEL_CK);
                } else if (v == ivClose) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCLOSE_CK);
                }
                // Blocks the main thread for 200 ms before handling the tap as a denial.
                SystemClock.sleep(200);
                onPermissionsDenied(PERMISSION_CODE_LOCATION_GROUP, Arrays.asList(LOCATION_GROUP));
            }
        };
        negativeButton.getPaint().setUnderlineText(true);
        negativeButton.setOnClickListener(cancelListener);
        ivClose.setOnClickListener(cancelListener);

        mNoPermissionDialog = dialog;
        mNoPermissionDialog.show();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPS_SW);
        EventManager.getInstance().notifEvent(EVENT_TAG.NO_SHOWS);
    }

    //天气界面滚动至顶部
    public boolean scrollToTop(boolean needRefresh) {
        // True when a current page existed to scroll.
        WeatherPageView weatherPageView = getCurrentPageView();
        if (null != weatherPageView) {
            weatherPageView.scrollToTop(needRefresh);
            return true;
        }
        return false;
    }

    /**
     * Null arguments are ignored. SUCCESS also schedules a reset to NORMAL 3000 ms later, and the
     * title bar refreshes only when the state belongs to the current area.
     */
    public void setCityState(AreaInfo city, CITY_STATE state) {
        MJLogger.i(TAG, "setCityState cityInfo:" + city + ", CITY_STATE:" + state);
        if (null != state && null != city) {
            mCityStates.put(city.getCacheKey(), state);
            if (state == CITY_STATE.SUCCESS) {
                Message message = mHandler.obtainMessage(UPDATE_CITY_STATE_TO_NORMAL);
                message.obj = city;
                mHandler.sendMessageDelayed(message, 3000);
                MJLogger.i(TAG, "setCityState state=SUCCESS send delay dismiss msg");
            }
            if (null != mCurArea && mCurArea.equals(city)) {
                updateTitleBarEvent(new UpdateTitleBarEvent(mCurArea));
            }
        }
    }

    /**
     * Skips a value equal to the last one. The image alpha is 1 − alpha, so 1 hides the image and
     * 0 shows it fully. Hiding is always applied; showing only once a real image is loaded, one
     * whose drawable is wider than 10 px.
     */
    public void setTitleAdAlpha(float alpha) {
        if (mTitleADLastAlpha != alpha) {
            mTitleADLastAlpha = alpha;
        } else {
            return;
        }
        float floatAlpha = 1 - alpha;
        if (mTitleAdImageView != null && (alpha == 1 || (mTitleAdImageView.getDrawable() != null && mTitleAdImageView.getDrawable().getIntrinsicWidth() > 10))) {
            mTitleAdImageView.setAlpha(floatAlpha);
        }
    }

    /**
     * Forwards to setTitleAlpha only when the value changes.
     */
    public void setTitleBarAlpha(float alpha) {
        if (mTitleLastAlpha != alpha) {
            mTitleLastAlpha = alpha;
            setTitleAlpha(mTitleLastAlpha);
        }
    }

    /**
     * Allows or blocks horizontal swiping between city pages.
     */
    public void setViewPagerScrollEnable(boolean enableScroll) {
        if (null != mWeatherLayoutManager) {
            mWeatherLayoutManager.setCanScroll(enableScroll);
        }
    }

    /**
     * 设置为true时 隐藏，设置为false是 显示
     *
     * @param visible 是否可见
     */
    public void showTitle(boolean visible) {
        // Hides the floating button when visible is true, while a tab ad request is running, or
        // while the ad-block dialog shows; the status bar is made transparent.
        MainFragment mainFragment = getMainFragment();
        boolean needHide = visible || TabAdRequestManager.INSTANCE.isTabAdRequest() || (mAdBlockDialog != null && mAdBlockDialog.isShowing());
        mDragFloatButton.setVisibility(needHide ? View.GONE : View.VISIBLE);
        mIvStatusBar.setBackgroundColor(Color.TRANSPARENT);
        int height = mNormalTitle.getHeight();
    }


    /**
     * Reloads the current page's ads after returning from the background.
     */
    public void updateAdFromBackground() {

        WeatherPageView weatherPageView = getCurrentPageView();
        if (weatherPageView != null) {
            MJLogger.d("weatherAdLog", "请求updateWeatherAd  44");
            weatherPageView.updateWeatherAd(true);

        }
    }


    /**
     * Shows banner ad data on the current page.
     */
    public void updateBannerAdView() {
        WeatherPageView weatherPageView = getCurrentPageView();
        if (weatherPageView != null) {
            weatherPageView.showBannerAdData();
        }

    }


    /**
     * Refreshes the current page with no update type, unless it is already updating.
     */
    public void updateCurCity() {
        updateCurPageView(getCurrentPageView(), null);
    }

    /**
     * Same refresh, 2500 ms later; nothing is scheduled before mHandler exists.
     */
    public void updateCurCityDelay() {
        if (null != mHandler) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateCurCity();
                }
            }, 2500);
        }
    }

    /**
     * Refreshes the top view and zodiac card only when the current page shows this area.
     */
    public void updateFrontTopView(AreaInfo areaInfo) {
        final WeatherPageView weatherPageView = getCurrentPageView();
        if (null != weatherPageView
                && null != weatherPageView.getCityArea()
                && weatherPageView.getCityArea().equals(areaInfo)) {
            weatherPageView.updateFrontTopView();
            weatherPageView.updateZodiacCard(areaInfo.cityId);
        }
    }

    /**
     * Requests the title ad and then the background ad.
     */
    public void updateTitleAndBg(boolean freshAod) {
        MJLogger.d("weatherAdLog", "请求BBBB");
        updateTitleAd();
        requestNewBgAd();
    }

    /**
     * A location event renames the saved location entry from the weather's city and street; a
     * saved-city event renames the current entry only when its id equals the weather's city id.
     * The title bar is redrawn either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTitleBarEvent(UpdateTitleBarEvent event) {
        MJLogger.i(TAG, "updateTitleBarEvent:" + event.info);
        Weather weather = WeatherProvider.getInstance().getWeather(event.info);
        if (event.info.isLocation) {//定位的city信息
            AreaInfo locationCity = getLocationArea();
            if (null != locationCity) {
                locationCity.isLocation = true;
                if (weather != null && null != weather.mDetail) {
                    locationCity.cityName = weather.mDetail.mCityName;
                    locationCity.streetName = weather.mDetail.mStreetName;
                }
            }
        } else if (null != weather && null != weather.mDetail) {//收藏的city信息。
            AreaInfo currentArea = getCurrentArea(currentAreaIndex);
            if (null != currentArea && currentArea.cityId == (int) weather.mDetail.mCityId) {
                currentArea.cityName = weather.mDetail.mCityName;
            }
        }
        updateTitleBar();
    }

    /**
     * Stores the new state; setCityState redraws the title when it concerns the current area.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTitleBarStateEvent(UpdateCityStateEvent event) {
        MJLogger.i(TAG, "updateTitleBarStateEvent:" + event);
        setCityState(event.cityInfo, event.mCityState);
    }

    /**
     * Closes blocking dialogs, then asks for storage permissions when they are missing and
     * StoragePermissionDialogManager allows another prompt; each prompt is recorded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashDismissEvent(SplashDismissEvent event) {
        cancelBlockingDialog();
        if (EasyPermissions.hasPermissions(getContext(), STORAGE_GROUP)) {
            // 已有权限
        } else {
            if (StoragePermissionDialogManager.getInstance().shouldShowStoragePermissionDialog()) {
                // 没有权限
                EasyPermissions.requestPermissions(this,
                        DeviceTool.getStringById(R.string.need_storage_permission),
                        DeviceTool.getStringById(R.string.we_need_storage_permission_content),
                        android.R.string.ok,
                        android.R.string.cancel,
                        PERMISSION_CODE_STORAGE_GROUP,
                        false,
                        STORAGE_GROUP);
                StoragePermissionDialogManager.getInstance().recordStorageDialogShow();
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SAVEPOP_SW);
            }
        }
    }

    /**
     * Refreshes the current page with the given update type, unless it is already updating.
     */
    public void updateCurCity(UPDATE_TYPE type) {
        updateCurPageView(getCurrentPageView(), type);
    }

    /**
     * 压强传感器监听事件
     */
    private class PressureSensorEventRunnable implements Runnable {

        /**
         * The reading and city id captured when the sensor reported.
         */
        private float pressure;
        private long cityId;
        /**
         * Counts delayed reposts; the same instance is reposted, so the count carries over between
         * runs.
         */
        private int retryCount;

        public PressureSensorEventRunnable(float pressure, long cityId) {
            this.pressure = pressure;
            this.cityId = cityId;
        }

        @Override
        public void run() {
            // While a new location is still needed, the run is repeated every 5000 ms. Run 1
            // raises the count to 1, run 2 to 2, run 3 to 3, and run 4 sees 3 > 2 and stops, so at
            // most three retries follow the first run.
            boolean isNeeded = HistoryLocationHelper.isLocationNeeded(AppDelegate.getAppContext(),
                    MJLocationSource.MOJI_V3_LOCATION, 135000);
            if (isNeeded) {
                MJLogger.d(TAG, "PressureSensorEventRunnable run location not ready for city:" + cityId
                        + ", with:" + retryCount + " times");
                //最多再重试 3 次，否则就不再重试。
                if (retryCount > 2) {
                    return;
                }
                retryCount++;
                mHandler.postDelayed(PressureSensorEventRunnable.this, 5000);
                return;
            }
            MJLocation mjLocation = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(),
                    MJLocationSource.AMAP_LOCATION);
            // The pressure is reported with the stored location's longitude and latitude only when
            // that location was a success; otherwise it is only logged.
            if (mjLocation != null && LocationUtil.isAmapSuccess(mjLocation)) {
                EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_AIR_PRESSURE,
                        String.valueOf(pressure),
                        EventParams.getProperty(mjLocation.getLongitude(), mjLocation.getLatitude(), cityId));
            } else {
                MJLogger.d(TAG, "PressureSensorEventRunnable run location not valid for city:" + cityId);
            }
        }
    }


    /**
     * Reacts to the two new-card preference keys: the indicator is shown when the location card
     * applies, and hidden when it does not and at most one area is saved. The location page is
     * then told about the change.
     */
    private class CardShowPreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Must be set before the listener is registered, because onSharedPreferenceChanged
         * dereferences it.
         */
        NewWeatherFragment weatherFragment;

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (DefaultPrefer.KeyConstant.NEW_CARD_FORCE_SHOW.name().equals(key)
                    || DefaultPrefer.KeyConstant.NEED_SHOW_NEW_CARD.name().equals(key)) {

                if (null != weatherFragment.mIndicator) {
                    boolean locationCardValid = weatherFragment.isNeedShowNewCard() && weatherFragment.hasLocationCity();
                    if (locationCardValid) {
                        if (weatherFragment.mIndicator.getVisibility() != View.VISIBLE) {
                            weatherFragment.mIndicator.clearAnimation();

                            weatherFragment.mIndicator.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (null != weatherFragment.mAreaInfoList) {
                            if (weatherFragment.mAreaInfoList.size() <= 1) {
                                if (weatherFragment.mIndicator.getVisibility() == View.VISIBLE) {
                                    weatherFragment.mIndicator.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    weatherFragment.mIndicator.requestLayout();
                }

                // A new AreaInfo with only isLocation set is passed to getPageView to find the
                // location page.
                AreaInfo areaInfo = new AreaInfo();
                areaInfo.isLocation = true;
                WeatherPageView pageView = weatherFragment.getPageView(areaInfo);
                if (pageView != null) {
                    pageView.onCardPreferenceChanged();
                }
            }
        }
    }

    /**
     * Holds the fragment through a SoftReference, so pending messages do not keep it reachable;
     * once it is collected, messages are dropped.
     */
    static class MyHandler extends Handler {
        //使用软引用进行 fragment 操作
        private SoftReference<NewWeatherFragment> fragmentRef;

        public MyHandler(NewWeatherFragment fragment) {
            this.fragmentRef = new SoftReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Each message is ignored when the fragment is no longer reachable.
            NewWeatherFragment weatherFragment = fragmentRef.get();
            if (null == weatherFragment) {
                return;
            }
            switch (msg.what) {

                case UPDATE_CITY_STATE_TO_NORMAL:
                    MJLogger.i(TAG, "message UPDATE_CITY_STATE_TO_NORMAL");
                    weatherFragment.setCityState((AreaInfo) msg.obj, CITY_STATE.NORMAL);
                    break;

                case HANDLER_WEATHER_DATA_CHANGE:
                    MJLogger.i(TAG, "handleMessage: HANDLER_WEATHER_DATA_CHANGE");
                    // The changed Uri's path gives the city id in segment 1 and, when present, a
                    // location marker in segment 3 compared with "93322". For segments [x, 101, y,
                    // 93322] the city is 101 and it is the location city. Segment 1 must be
                    // numeric, or Integer.parseInt throws.
                    Uri uri = (Uri) msg.obj;
                    boolean isLocationCity = false;
                    if (null != uri) {
                        List<String> paths = uri.getPathSegments();
                        if (paths != null && paths.size() > 1) {
                            int cityID = Integer.parseInt(uri.getPathSegments().get(1));
                            if (paths.size() > 3) {
                                isLocationCity = uri.getPathSegments().get(3).equals(String.valueOf(93322));
                            }
                            // A location-city change schedules a new pressure reading 1 second
                            // later.
                            if (isLocationCity) {
                                sendEmptyMessageDelayed(HANDLER_CHECK_PRESSURE, 1000);
                            }
                            AreaInfo tempArea = MJAreaManager.getCurrentArea();
                            // Handled only for the current area, matched by id or, for the
                            // location area, by the location marker; this also restarts the 1500
                            // ms notification refresh and updates mIsDay.
                            if (null != tempArea
                                    && (cityID == tempArea.cityId
                                    || (tempArea.isLocation && isLocationCity))) {//当前城市或者是定位的。
                                this.removeMessages(HANDLER_NOTIFY_CHANGE);
                                this.sendEmptyMessageDelayed(HANDLER_NOTIFY_CHANGE, 1500);
                                Weather sendCity = WeatherProvider.getInstance().getWeather(tempArea);
                                if (null != sendCity && null != sendCity.mDetail) {
                                    weatherFragment.mIsDay = sendCity.mDetail.isDay();//改变日夜模式
                                }
                                WeatherPageView weatherPageView = weatherFragment.getCurrentPageView();
                                if ((null != weatherPageView)
                                        && null != weatherPageView.getCityArea()
                                        && (cityID == weatherPageView.getCityArea().cityId
                                        || (weatherPageView.getCityArea().isLocation && isLocationCity))) {
                                    // The page reloads its list data and syncs the push token only
                                    // when it shows the changed city.
                                    weatherPageView.getPresenter().loadWeatherData(); //加载列表天气数据
                                    weatherPageView.getPresenter().syncPushToken(); //同步推送 token
                                }
                            } else {
                                MJLogger.i(TAG, "handleMessage: HANDLER_WEATHER_DATA_CHANGE");
                            }
                        }
                    }
                    break;
                case HANDLER_SHOW_NOTIFICATION_FIRST_TIME:
                    //迁移旧的通知栏设置，并按开关启动通知栏
                    if (null != weatherFragment.getActivity()) {
                        NotifyPreference notifyPreference = NotifyPreference.getInstance(weatherFragment.getActivity());
                        // The old settings are copied once into NotifyPreference; needTransfer is
                        // then set to false, so later runs skip the copy.
                        if (null != notifyPreference && notifyPreference.needTransfer()) {
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(weatherFragment.getActivity());
                            notifyPreference.setNotifySwitch(sharedPreferences.getBoolean("setting_personality_widget_switch", false));
                            notifyPreference.setExtendEnable(sharedPreferences.getBoolean("setting_personality_widget_extend", false));
                            notifyPreference.setTextColor(sharedPreferences.getInt("setting_personality_widget_font_color", 0));
                            notifyPreference.setBackgroundColor(sharedPreferences.getInt("setting_personality_widget_background_color", 0));
                            notifyPreference.setNeedTransfer(false);
                            AutoUpdateManager.updateNotifySetting(notifyPreference.getNotifySwitch());
                        }
                        if (null != notifyPreference && notifyPreference.getNotifySwitch()) {
                            NotifyService.startNotify(weatherFragment.getActivity());
                        }
                        // From here on HANDLER_NOTIFY_CHANGE may restart the notification.
                        weatherFragment.mNotificationInitialized = true;
                    }
                    break;

                case HANDLER_CHECK_FPS_STATUS:
                    if (null != weatherFragment.getActivity()) {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(weatherFragment.getActivity());
                        boolean userControlFps = new DefaultPrefer().getUserControlFPS();
                        // The FPS meter opens only when the user controls it and its preference is
                        // on; if showing fails, the preference is turned off.
                        if (userControlFps) {
                            boolean isFpsOpen = sharedPreferences.getBoolean("setting_develop_console_fps_off", false);
                            if (isFpsOpen) {
                                if (!FPSMeter.create().show(weatherFragment.getActivity())) {
                                    sharedPreferences.edit().putBoolean("setting_develop_console_fps_off", false).apply();
                                }
                            }
                        }
                    }
                    break;
                case HANDLER_REMOVE_PRESSURE:
                    weatherFragment.unregisterPressureSensor();
                    break;
                case HANDLER_CHECK_PRESSURE:
                    // Unregistering first clears mListener, which registerPressureSensor needs
                    // before it will register again.
                    weatherFragment.unregisterPressureSensor();
                    weatherFragment.registerPressureSensor();
                    break;
                case HANDLER_CHECK_SM_STATUS:
                    DeviceIDManager.INSTANCE.shumeng(null);
                    break;
                case HANDLER_NOTIFY_CHANGE:
                    // Restarts the notification only after first-time setup and while its switch
                    // is on.
                    if (weatherFragment.mNotificationInitialized && weatherFragment.getActivity() != null) {
                        NotifyPreference notifyPreference = NotifyPreference.getInstance(weatherFragment.getActivity());
                        if (notifyPreference != null && notifyPreference.getNotifySwitch()) {
                            MJLogger.d(TAG, "handleMessage: startNotify");
                            NotifyService.startNotify(weatherFragment.getActivity());
                        }
                    }
                    break;
                case HANDLER_CITY_CHANGE:
                    MJLogger.d(TAG, "handleMessage: HANDLER_CITY_CHANGE");
                    this.removeMessages(HANDLER_NOTIFY_CHANGE);
                    this.sendEmptyMessageDelayed(HANDLER_NOTIFY_CHANGE, 1500);
                    break;
                case HANDLER_CHECK_MAIN_PAGE_SHOW:
                    weatherFragment.eventMainPage();
                    break;
            }


        }
    }

    /**
     * Follows horizontal swipes between city pages: it tracks how far a drag has moved, fades the
     * avatar with it, and settles on an area when the scroll stops or a full screen width is
     * passed.
     */
    private class AreaPageChangeListener extends RecyclerView.OnScrollListener {

        /**
         * Last position on which settle side effects ran; starts at 0 and, unlike
         * currentAreaIndex, changes only when a swipe settles.
         */
        private int lastSettledPosition = 0;
        private int accumulatedDx;
        private int scrollState;
        private float pageOffset;
        private Boolean scrollDirectionForward = null;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            MJLogger.i(TAG, "AreaPageChangeListener onScrollStateChanged state:" + newState);
            super.onScrollStateChanged(recyclerView, newState);
            // IDLE resets the drag tracking and settles on the snapped page; the start of a drag
            // resets it and tells the page. scrollState is updated after the switch, so the drag
            // check compares against the previous state.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    accumulatedDx = 0;
                    pageOffset = 0;
                    scrollDirectionForward = null;//重置方向

                    checkAreaChanged();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    if (scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
                        accumulatedDx = 0;
                        pageOffset = 0;
                        WeatherPageView currentPageView = getCurrentPageView();
                        if (currentPageView != null) {
                            currentPageView.notifyDragging();
                        }
                    }
                    break;
            }
            if (scrollState != newState) {
                scrollState = newState;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);


            if (null == scrollDirectionForward) {//记录方向
                scrollDirectionForward = dx > 0;
            }
            // Each time a full screen width is passed and the area changed, one width is removed:
            // with a width of 1080, a 1100 total leaves 20, an offset of about 0.019.
            accumulatedDx += dx;
            if (Math.abs(accumulatedDx) >= mScreenWidth) {
                boolean changed = checkAreaChanged();
                if (changed) {
                    accumulatedDx = accumulatedDx > 0 ? accumulatedDx - mScreenWidth : accumulatedDx + mScreenWidth;
                    pageOffset = (float) accumulatedDx / mScreenWidth;

                    return;
                }
            }
            // The avatar fades with the offset: 540 of 1080 gives 0.5 and an alpha of 0.5.
            pageOffset = (float) accumulatedDx / mScreenWidth;
            WeatherPageView currentPageView = getCurrentPageView();
            if (null != currentPageView) {
                currentPageView.setAvatarAlphaHorizontalScroll(1 - Math.abs(pageOffset));//更新二次元的透明度
            }
        }

        private boolean checkAreaChanged() {
            // Uses the snap position, falling back to the first visible item. The area is settled
            // at any valid position, but the result is true only if it differs from
            // currentAreaIndex as it was before settling.
            int position = mSnapHelper.findSnapPosition(mWeatherRecyclerView);
            if (position == RecyclerView.NO_POSITION) {
                position = mWeatherLayoutManager.findFirstVisibleItemPosition();
            }
            boolean changed = (RecyclerView.NO_POSITION != position && (currentAreaIndex != position));
            if (RecyclerView.NO_POSITION != position) {
                onAreaSettled(position);
            }
            return changed;
        }

        private void onAreaSettled(int areaPosition) {
            // The area is selected on each settle; the events, refresh, ad load and selection
            // below run only when the position differs from the last settled one. Forward swipes
            // report "1" and backward "2".
            selectArea(areaPosition, true);
            if (lastSettledPosition != areaPosition) {
                EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_SLIDE,
                        areaPosition > lastSettledPosition ? "1" : "2");
                eventTopBanner();
                eventMainPage();
                eventPageChange();
            }
            // The city-change message is always rescheduled 100 ms ahead, and any pending
            // notification refresh is dropped.
            mIsAddCity = false;
            mHandler.removeMessages(HANDLER_CITY_CHANGE);
            mHandler.removeMessages(HANDLER_NOTIFY_CHANGE);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_CITY_CHANGE),
                    100);
            if (lastSettledPosition != areaPosition) {
                updateCurCity(UPDATE_TYPE.CHANGE_CITY);
            }


            WeatherPageView weatherPageView = getCurrentPageView();
            if (null != weatherPageView) {
                if (lastSettledPosition != areaPosition) {
                    AreaInfo cityInfo = getCurrentArea(areaPosition);
                    Weather weather = WeatherProvider.getInstance().getWeather(cityInfo);
                    // The AQI icon is recorded only for country 0 with a non-zero AQI value.
                    if(weather != null && null != weather.mDetail && weather.mDetail.country == 0){
                        if(weather.mDetail.mAqi != null && weather.mDetail.mAqi.mValue != 0){
                            EventManager.getInstance().notifEvent(EVENT_TAG2.AQI_INDEXICON_SHOW);
                        }
                    }


                    MJLogger.d("weatherAdLog", "请求updateWeatherAd  11");
                    weatherPageView.updateWeatherAd(true);

                    weatherPageView.setAvatarAlphaHorizontalScroll(1);//设置透明度
                    weatherPageView.onSelected();
                }
            }

            lastSettledPosition = areaPosition;
        }

        private void selectArea(int position, boolean changeScreen) {
            // Does nothing when the fragment is detached or the position has no area.
            if (!isAdded() || isDetached() || getActivity() == null) {
                return;
            }
            AreaInfo curAreaInfo = getCurrentArea(position);
            if (curAreaInfo == null) {
                return;
            }
            Activity activity = getActivity();
            currentAreaIndex = position;
            mCurArea = curAreaInfo;
            // MJAreaManager's current area is updated too, so getCurrentIndex and other readers
            // agree with this page.
            MJAreaManager.setCurrentArea(mCurArea);
            updateTitleBar();
            Weather sendCity = WeatherProvider.getInstance().getWeather(mCurArea);
            if (sendCity != null && null != sendCity.mDetail && sendCity.mDetail.mCondition != null) {
                if (changeScreen) {
                    MJLogger.d("scenelog", "updateCityInfo: " + changeScreen);
                    int iconId = sendCity.mDetail.mCondition.mIcon;
                    boolean isDay = sendCity.mDetail.isDay();
                    MJLogger.i("SwitchScreen", "setViewPagerSettled: " + curAreaInfo.toString()
                            + "; iconID = " + iconId + "; day = " + isDay);
                    // The scene switches to the area's icon and day flag; without weather detail
                    // the avatar is hidden instead.
                    MJSceneManager.getInstance().switchScreen(iconId, isDay, true);
                }
                AvatarSkin.getInstance().changeAvatarSkin(false);
            } else {
                AvatarSkin.getInstance().hideAvatar();
            }
            weatherPageViewCallback();
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.requestMainVipEvent(curAreaInfo);
            }
        }
    }

    /**
     * Composes the share image off the main thread at real-time priority and saves the thumbnail;
     * onPostExecute reports success and releases the one-at-a-time flag.
     */
    private class ShareImageTask extends MJAsyncTask<Void, Void, Void> {
        String imagePath;
        String thumbPath;
        List<ShareImageManager.BitmapCompose> bitmapList;

        public ShareImageTask(String imagePath, String weChatPath, String thumbPath, String hint,
                              List<ShareImageManager.BitmapCompose> bitmapList) {
            super(ThreadPriority.REAL_TIME);
            this.imagePath = imagePath;
            this.thumbPath = thumbPath;
            this.bitmapList = bitmapList;
        }

        /**
         * Renders the share title from the title bar's text, or the city name when it is empty,
         * adding a location icon for the location area. The width is the screen minus 92 dp, so
         * 1080 px at density 3 gives 1080 − 276 = 804 px, and the height is 45 dp. Any error gives
         * null.
         */
        private Bitmap createTitleBitmap() {
            Bitmap infoMapIcon = null;
            try {
                View share_title = View.inflate(getActivity(), R.layout.share_title_layout, null);
                TextView area_name_tv = (TextView) share_title.findViewById(R.id.area_name_tv);
                if (null == mCurArea) {
                    return null;
                }
                String areaTextName = null;
                if (null != tvAreaName) {
                    areaTextName = tvAreaName.getText().toString();
                }
                area_name_tv.setText(TextUtils.isEmpty(areaTextName) ? mCurArea.cityName : areaTextName);
                if (mCurArea.isLocation) {
                    area_name_tv.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen._6dp));
                    area_name_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_location_white, 0, 0, 0);
                }

                int share_title_width = DeviceTool.getScreenWidth() - DeviceTool.dp2px(92);
                infoMapIcon = ShareImageManager.loadBitmapFromView(
                        share_title, share_title_width, (int) DeviceTool.getDeminVal(R.dimen._45dp), false);
            } catch (Throwable e) {
                MJLogger.e(TAG, e);
            }
            return infoMapIcon;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            MJLogger.i(TAG, "share image create doInBackground");

            // The title goes first, then the page's pieces; a missing title or an empty list is
            // skipped.
            List<ShareImageManager.BitmapCompose> bitmapComposeList = new ArrayList<>();
            Bitmap infoMapIcon = createTitleBitmap();
            if (null != infoMapIcon && !infoMapIcon.isRecycled()) {
                ShareImageManager.BitmapCompose bitmapCompose = ShareImageManager.
                        BitmapCompose.getInstance(infoMapIcon, DeviceTool.dp2px(10), 0);
                bitmapComposeList.add(bitmapCompose);
            }

            if (null != bitmapList && !bitmapList.isEmpty()) {
                bitmapComposeList.addAll(bitmapList);
            }
            Bitmap mapIcon = ShareImageManager.composeBitmap(bitmapComposeList);
            ShareImageControl shareImageControl = new ShareImageControl(mapIcon, true, imagePath);
            // The composed image goes to ShareImageControl with imagePath before the thumbnail is
            // drawn.
            ShareImageManager.addQR2Share(shareImageControl);
            //生成一张缩略图。
            drawableShareThumb(thumbPath);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            MJLogger.i(TAG, "share image create onPostExecute");
            if (null != mShareManager) {
                mShareManager.prepareSuccess(true);
            }
            destroyShareBitmap();
            AvatarSkin.getInstance().changeAvatarSkin(true);
            // The flag is expected to be true here; if it was not, the task only logs a warning.
            if (!mShareInProgress.compareAndSet(true, false)) {
                MJLogger.w(TAG, "share image create mShareInProgress change value failed");
            }
        }
    }


    /**
     * Uses MJAreaManager's current area rather than mCurArea.
     */
    public void updateWeatherCard(boolean refresh) {
        WeatherPageView weatherPageView = getCurrentPageView();
        if (weatherPageView != null) {
            weatherPageView.updateWeatherCard(MJAreaManager.getCurrentArea(), refresh);
        }
    }

    /**
     * Scrolls the current page, to the top when asked, and refreshes it unless it is already
     * updating. For a location area the path taken depends on whether LOCATION_GROUP is granted.
     * The page then rechecks its feeds.
     */
    public void weatherTabClick(boolean scrollToTop, UPDATE_TYPE type) {
        final WeatherPageView curWeatherPageView = getCurrentPageView();
        final boolean isPermissionNeeded;
        isPermissionNeeded = mCurArea != null && mCurArea.isLocation;

        if (null == curWeatherPageView) {
            return;
        }
        curWeatherPageView.eventFeedbackEntranceShow();
        if (isPermissionNeeded) {
            if (getContext() != null && EasyPermissions.hasPermissions(getContext(), LOCATION_GROUP)) {
                weatherTabClickPermission(scrollToTop, curWeatherPageView, type);
            } else {
                curWeatherPageView.scrollToTop(scrollToTop);
                this.updateCurPageView(curWeatherPageView, type);
            }
        } else {
            weatherTabClickPermission(scrollToTop, curWeatherPageView, type);
        }
        getCurrentPageView().checkFeeds();
    }

    @Override
    public void exit() {
    }

    /**
     * Turns provider changes into handler messages so the work runs on the main thread.
     */
    private class WeatherObserver extends ContentObserver {

        WeatherObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, final Uri uri) {
            super.onChange(selfChange, uri);
            // Drops any pending notification refresh; the data-change handler schedules a new one
            // only when the current city changed.
            mHandler.removeMessages(HANDLER_NOTIFY_CHANGE);
            Message message = mHandler.obtainMessage(HANDLER_WEATHER_DATA_CHANGE);
            message.obj = uri;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Puts the location tag icon before the area name, 4 dp apart.
     */
    private void addLocationFlagAppendAddressInfo() {

        tvAreaName.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen._4dp));
        tvAreaName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_tag, 0, 0, 0);
    }


    /**
     * Children of the city-name row appear and disappear instantly, while the others slide into
     * their new places over 200 ms with no delay.
     */
    private void addTitleBarAnimation() {
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setDuration(LayoutTransition.APPEARING,0);
        layoutTransition.setDuration(LayoutTransition.DISAPPEARING,0);
        layoutTransition.setDuration(LayoutTransition.CHANGE_APPEARING,200);
        layoutTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING,200);

        layoutTransition.setStartDelay(LayoutTransition.DISAPPEARING,0);
        layoutTransition.setStartDelay(LayoutTransition.APPEARING,0);
        layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING,0);
        layoutTransition.setStartDelay(LayoutTransition.CHANGE_APPEARING,0);

        llCityName.setLayoutTransition(layoutTransition);
    }

    /**
     * Removes the location tag from the area name.
     */
    private void clearLocationFlag() {
        tvAreaName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * The egg ad (a common ad played as a skeleton egg) while one shows.
     */
    CommonAdControl commonAdControl;
    /**
     * Loads, removes and forwards clicks for the skeleton ads shown over the scene.
     */
    final SkeletonAdBridge adEggBridge = new SkeletonAdBridge();
    /**
     * The tag of the background ad ("ad" and its text) and the target that takes a tap on it.
     */
    View mLlAdBgSign;
    View mIvAdBgSignClick;

    /**
     * Asks for the new background ad. Once its animation files are on the device (the egg and the
     * scene it plays in) they play over the weather scene; TabSkeletonBgCallback takes the outcome.
     */
    private void requestNewBgAd() {
        // Ends without a request when the fragment has no context.
        if (getContext() == null) {
            return;
        }
        new MojiAdRequest(getContext()).getNewBgAdInfo(new AdNewBgRequestCallback() {
            @Override
            public void onSuccess(AdBoneAnimationData data, String sessionId) {
                // The ad is removed when the fragment is detached, the data or egg path is
                // missing, or the id is in AdParams.idForRemovedNewBgEggs.
                if (!isAdded() || data == null || TextUtils.isEmpty(data.eggPath)
                        || AdParams.idForRemovedNewBgEggs.contains(data.id)) {
                    hideAdSkeleton(SkeletonAdType.NEW_BACKGROUND);
                    return;
                }
                // Both directories must pass getLocalAdPath, 3 files for the egg and 5 for the
                // scene, before anything is loaded.
                String eggPath = getLocalAdPath(new File(data.eggPath), false);
                String scenePath = getLocalAdPath(new File(data.scenePath), true);
                if (TextUtils.isEmpty(eggPath) || TextUtils.isEmpty(scenePath)) {
                    hideAdSkeleton(SkeletonAdType.NEW_BACKGROUND);
                    return;
                }
                adEggBridge.loadAdSkeleton(SkeletonAdType.NEW_BACKGROUND, data.id, eggPath, scenePath,
                        new TabSkeletonBgCallback(NewWeatherFragment.this, SkeletonAdType.NEW_BACKGROUND, data));
            }

            @Override
            public void onFailed(ERROR_CODE errorCode, String sessionId) {
                hideAdSkeleton(SkeletonAdType.NEW_BACKGROUND);
            }
        });
    }

    /**
     * Takes the skeleton ad of the kind off the scene, with its tag.
     */
    void hideAdSkeleton(SkeletonAdType type) {
        // Removes the egg of that type and hides both parts of the tag; a tag never shown is
        // skipped.
        adEggBridge.removeAdEgg(type);
        if (mLlAdBgSign != null) {
            mLlAdBgSign.setVisibility(View.GONE);
        }
        if (mIvAdBgSignClick != null) {
            mIvAdBgSignClick.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the tag of the playing background ad; a tap on it goes to the ad.
     */
    void doShowTag(AdBoneAnimationData data) {
        // The views are found again on each call. The sign shows when isShowAdSign is set or the
        // tag text is non-empty, and the click target is shown and clickable only when
        // isClickable.
        if (mRootView == null) {
            return;
        }
        mLlAdBgSign = mRootView.findViewById(R.id.ll_ad_bg_sign);
        mIvAdBgSignClick = mRootView.findViewById(R.id.iv_ad_bg_sign_click);
        TextView tagText = mRootView.findViewById(R.id.tv_ad_bg_sign);
        if (tagText != null) {
            tagText.setText(data.tagContent);
        }
        if (mLlAdBgSign != null) {
            mLlAdBgSign.setVisibility(data.isShowAdSign || !TextUtils.isEmpty(data.tagContent) ? View.VISIBLE : View.GONE);
        }
        if (mIvAdBgSignClick != null) {
            mIvAdBgSignClick.setVisibility(data.isClickable ? View.VISIBLE : View.GONE);
            mIvAdBgSignClick.setClickable(data.isClickable);
            mIvAdBgSignClick.setOnClickListener(v -> adEggBridge.click(SkeletonAdType.NEW_BACKGROUND));
        }
    }
}
