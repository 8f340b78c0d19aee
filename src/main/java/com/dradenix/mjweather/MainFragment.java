/*
 * Builds the main screen: a fragment tab host with one tab per TAB_TYPE constant, placed inside a
 * drawer layout whose start drawer is as wide as the screen and drags the content along while it
 * slides. Tab changes, resume, drawer close, splash dismissal, outside refresh calls and
 * weather-tab touches all lead to requestTabAd. That method checks location permission, a shared
 * 800 ms throttle and the splash state before it issues an ad request. The request's callback
 * stores the returned AdTabAndBlocking, updates the message badge and, on the weather tab, shows
 * the weather landing-page blocking ad. The weather child fragment is looked up lazily by its tab
 * tag and cached in weatherFragment, and calls into it are skipped while it is null. Bus
 * subscriptions are registered in onCreate and removed in onDestroy, and setupTabs fills the tab
 * view lists that the ad request and icon updates index into.
 */
package com.dradenix.mjweather;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.api.APIManager;
import com.dradenix.appupdate.AppUpdateDialogManager;
import com.dradenix.appupdate.BasicConfigChangeEvent;
import com.dradenix.badge.BadgeBuilder;
import com.dradenix.badge.BadgeType;
import com.dradenix.badge.BadgeView;
import com.dradenix.badge.RedPointData;
import com.dradenix.base.MJFragment;
import com.dradenix.base.MJFragmentTabHost;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.card.lastscreen.LastScreenFragment;
import com.dradenix.card.lastscreen.XDrawerLayout;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.iapi.floatball.IFloatBallManager;
import com.dradenix.imageview.TabImageView;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.tab.OnBindDataListener;
import com.dradenix.mjad.tab.SplashDismissEvent;
import com.dradenix.mjad.tab.TabAdRequestManager;
import com.dradenix.mjad.tab.data.AdTabAndBlocking;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weathercorrect.CurrentWeatherType;
import com.dradenix.novice.guide.GuideShowManager;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.FunctionStat;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends MJFragment implements MJFragmentTabHost.OnMJTabChangeListener {
    /**
     * Checked through EasyPermissions.hasPermissions at the start of requestTabAd; when the check
     * fails, no tab ad request is made and requestTabAd returns false.
     */
    public static final String[] LOCATION_GROUP = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * These three lists are filled in parallel by createTabView in TAB_TYPE.values() order, so one
     * index refers to the same tab in all of them. updateWeatherTabIcon treats index 0 as the
     * weather tab, and the lists are also handed to each ad request.
     */
    private List<TabImageView> tabImageViews = new ArrayList<>();
    private List<TextView> tabTextViews = new ArrayList<>();
    private List<Integer> tabIconResIds = new ArrayList<>();
    /**
     * Tracks the selected tab. It is set by setupTabs, selectTab and onTabChanged, and it decides
     * whether ad requests, blocking ads and page statistics apply.
     */
    private TAB_TYPE currentTab = TAB_TYPE.NEW_WEATHER_TAB;
    @Nullable
    private MJFragmentTabHost tabHost;
    private NewWeatherFragment weatherFragment;
    private ImageView tabIconView;
    /**
     * Computed once in each onCreateView; refreshBlockingWeatherTab shows weather blocking ads
     * only while this is true.
     */
    private boolean isChineseLanguage = true;
    /**
     * Set by the logout event and cleared by the login event, or by onLoadDragBtnSuccess after it
     * has refreshed the blocking tab once.
     */
    private boolean isLoggedOut = false;
    @Nullable
    private XDrawerLayout drawerLayout;
    private FrameLayout drawerContainer;
    private BadgeView badgeView;
    @Nullable
    private ViewGroup mainContent;
    /**
     * Static, so the 800 ms throttle is shared by every MainFragment instance;
     * onSplashDismissEvent resets it to 0 so that its request is never throttled.
     */
    private static long lastAdRequestTime = 0;

    /**
     * Holds the uptime at the last pause. It stays 0 until the first pause, which lets onResume
     * skip the idle check on the first resume.
     */
    private long pauseTime;

    /**
     * Becomes true only when the ad callback delivers all five tab entries. While it is true,
     * changeWeatherTabIcon leaves the weather tab icon unchanged.
     */
    private boolean isAdTabReady = false;

    /**
     * The latest result from onBindData. It may be null, and it is passed back into the next ad
     * request.
     */
    public AdTabAndBlocking mAdTabAndBlocking;
    /**
     * Delivered by onSyncWeatherBlockTabIcon; when non-null it replaces the weather tab's normal
     * icon.
     */
    private Drawable blockingTabIcon;
    /**
     * Starts as null, so the first call with any state passes the equality check in
     * changeWeatherTabIcon.
     */
    private CITY_STATE cityState = null;

    public void changeWeatherTabIcon(CITY_STATE cityState) {
        //拿到了引导背景数据,不改变天气图标数据
        if (isAdTabReady) {
            return;
        }
        if (tabHost == null) {
            return;
        }
        //只在状态切换时改变图片
        if (this.cityState == cityState) {
            return;
        }
        this.cityState = cityState;

        // Tab widget child 0 is used as the weather tab here. The cast to TabImageView requires
        // main_tab_iv to be one, which createTabView also assumes.
        ImageView tabIV = (TabImageView) (tabHost.getTabWidget().getChildTabViewAt(0)
                .findViewById(R.id.main_tab_iv));

        // These four states show the normal icon, or the blocking icon when one was delivered. Any
        // other state shows weather_tab_error_selector.
        if (cityState == CITY_STATE.NORMAL
                || cityState == CITY_STATE.UPDATE
                || cityState == CITY_STATE.RETRY
                || cityState == CITY_STATE.SUCCESS) {

            if (blockingTabIcon != null) {
                tabIV.setImageDrawable(blockingTabIcon);
            } else {
                tabIV.setImageDrawable(ContextCompat.getDrawable(AppDelegate.getAppContext(),
                        TAB_TYPE.NEW_WEATHER_TAB.mIconResID));
            }

        } else {

            tabIV.setImageDrawable(ContextCompat.getDrawable(AppDelegate.getAppContext(),
                    R.drawable.weather_tab_error_selector));
        }

    }


    /**
     * Removes the blocking icon and dialog from the weather page; updateAllFragmentAd also calls
     * it before requesting a new tab ad.
     */
    public void dismissBlockingAdFromVIP() {
        if (weatherFragment != null) {
            weatherFragment.hideDrawableAndBlockingIcon();
            weatherFragment.cancelBlockingDialog();
        }
    }


    /**
     * Forwards the statistics call only while the weather tab is selected and its fragment has
     * been found.
     */
    public void eventMainPage() {
        if (currentTab != null && currentTab == TAB_TYPE.NEW_WEATHER_TAB && weatherFragment != null) {
            weatherFragment.eventMainPage();
        }
    }

    public void eventTopBanner() {
        if (currentTab != null && currentTab == TAB_TYPE.NEW_WEATHER_TAB && weatherFragment != null) {
            weatherFragment.eventTopBanner();
        }
    }


    public TAB_TYPE getCurrentTab() {
        return currentTab;
    }

    /**
     * May return null when the layout has no drawer_layout view.
     */
    public XDrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public MJFragmentTabHost getTabHost() {
        return tabHost;
    }

    /**
     * 监听登陆成功事件，显示消息图标
     *
     * @param loginSuccessEvent 登陆成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LoginSuccessEvent loginSuccessEvent) {
        isLoggedOut = false;
        // The badge is switched only while it uses style 11. A badge that the ad red dot moved to
        // style 12 keeps that style until the next ad callback.
        if (badgeView != null && badgeView.getStyle() == 11) {
            badgeView.setType(BadgeType.MESSAGE_TOTAL);
        }
    }

    /**
     * 监听登出成功事件，显示小茉图标
     *
     * @param logoutSuccessEvent 登出成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logoutSuccess(BusEventCommon.LogoutSuccessEvent logoutSuccessEvent) {
        isLoggedOut = true;
        if (badgeView != null && badgeView.getStyle() == 11) {
            badgeView.setType(BadgeType.MESSAGE_XIAOMO_COUNT);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBasicConfigUpdate(BasicConfigChangeEvent e) {
        updateFloatBall();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy ties the subscriptions to the fragment's
        // lifetime rather than to its view's.
        Bus.getInstance().register(this);


        FunctionStat.instance();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        MJLogger.d("TmpTest", "onCreateView:MainFragment  onCreateView");
        // Read again on every view creation, so a language change only affects blocking ads after
        // the view is recreated.
        isChineseLanguage = SettingCenter.getInstance().getCurrentLanguage() == ELanguage.CN;
        View contentView = inflater.inflate(R.layout.fragment_main, container, false);

        tabIconView = (ImageView) contentView.findViewById(R.id.iv_tab);
        tabHost = (MJFragmentTabHost) contentView.findViewById(android.R.id.tabhost);

        drawerLayout = (XDrawerLayout) contentView.findViewById(R.id.drawer_layout);

        mainContent = (ViewGroup) contentView.findViewById(R.id.maincontent);

        if (drawerLayout != null) {
            // A colour with zero alpha, so the content behind an open drawer is not dimmed.
            drawerLayout.setScrimColor(0x00000000);
        }

        drawerContainer = (FrameLayout) contentView.findViewById(R.id.drawer);

        XDrawerLayout.setCustomLeftEdgeSize(drawerLayout, 1.0f);
        ViewGroup.LayoutParams params = drawerContainer.getLayoutParams();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The drawer is as wide as the screen, so it covers the content when open; onDrawerSlide
        // also relies on this width for its translation.
        params.width = displayMetrics.widthPixels;
        drawerContainer.setLayoutParams(params);

        drawerLayout.addDrawerListener(new XDrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                MJLogger.d("AdTab", "onDrawerClosed(View drawerView)");

                // A tab ad is requested after closing only on the weather tab, and only once the
                // drawer is neither open nor still visible mid-animation.
                if (currentTab == TAB_TYPE.NEW_WEATHER_TAB && drawerLayout != null
                        && !drawerLayout.isDrawerOpen(Gravity.START)
                        && !drawerLayout.isDrawerVisible(Gravity.START)) {
                    requestTabAd();
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Moves the layout's first child together with the drawer. For example, a
                // slideOffset of 0.5 with a 1080 px drawer shifts it by 540 px.
                drawerLayout.getChildAt(0).setTranslationX(slideOffset * drawerContainer.getWidth());
                MJLogger.d("AdTab", "onDrawerSlide()");
            }
        });

        // Must come after tabHost and drawerLayout are bound above, because setupTabs dereferences
        // both without a null check.
        setupTabs();

        // Paired with unRegisterBus in onDestroy.
        RedPointManager.getInstance().registerBus();

        LastScreenFragment lastScreenFragment = (LastScreenFragment) getChildFragmentManager().findFragmentById(R.id.last_screen_fragment);
        // The last-screen fragment is optional in the layout; when present, it receives the
        // drawer's open, close and slide callbacks.
        if (lastScreenFragment != null) {
            drawerLayout.addDrawerListener(lastScreenFragment);
        }
        MJLogger.d("AdTab", "MainFragment onCreateView()");
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unRegister(this);
        RedPointManager.getInstance().unRegisterBus();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Uptime is used instead of wall time, so clock changes do not affect the idle check in
        // onResume.
        pauseTime = SystemClock.uptimeMillis();

        if (currentTab != null) {
            switch (currentTab) {
                case NEW_WEATHER_TAB:
                    EventManager.onPageEnd("weather");
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // 15 * 60 * 1000 is 900000 ms, or 15 minutes. After that long paused, the weather page is
        // scrolled back to the top. Uptime does not count deep sleep.
        if (pauseTime != 0
                && SystemClock.uptimeMillis() - pauseTime > 15 * 60 * 1000
                && weatherFragment != null) {

            scrollWeatherToTop();

        }

        MJLogger.d("AdTab", "MainFragment onResume()");

        if (currentTab == TAB_TYPE.NEW_WEATHER_TAB && drawerLayout != null
                && !drawerLayout.isDrawerOpen(Gravity.START)
                && !drawerLayout.isDrawerVisible(Gravity.START)) {
            // When the return is from the blocking ad's landing page, the flag is cleared and no
            // new request is made. This early return also skips the page-start statistics call
            // below.
            if (TabAdRequestManager.INSTANCE.isFromAdBlockingLandPage()) {
                MJLogger.d("AdTab", "onResume() blocking from filter request");
                TabAdRequestManager.INSTANCE.setFromAdBlockingLandPage(false);
                return;
            }
            requestTabAd();
        }

        if (currentTab != null) {
            switch (currentTab) {
                case NEW_WEATHER_TAB:
                    EventManager.onPageStart("weather");
                    break;
                default:
                    break;
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashDismissEvent(SplashDismissEvent splashDismissEvent) {

        MJLogger.v("zdxblock", "          splashDismissEvent  ");
        // Clearing the throttle stamp means this request is never rejected because another one was
        // made less than 800 ms ago.
        lastAdRequestTime = 0;

        requestTabAd();

        updateFloatBall();

    }


    @Override
    public void onTabChanged(String tabId, Fragment fragment) {
        // Looked up again on each tab change, so the cached reference follows fragment re-creation
        // by the tab host.
        weatherFragment = (NewWeatherFragment) getChildFragmentManager().findFragmentByTag(TAB_TYPE.NEW_WEATHER_TAB.mTabID);

        //隐藏功能引导
        GuideShowManager.removeAllGuideView();
        // valueOf throws IllegalArgumentException for an id that is not a constant name, so each
        // tab's mTabID must equal its constant's name.
        TAB_TYPE newTab = TAB_TYPE.valueOf(tabId);
        // Weather page statistics end only when moving from the weather tab to a different tab;
        // reselecting the weather tab keeps the page open.
        if (currentTab != null && currentTab != newTab) {
            switch (currentTab) {
                case NEW_WEATHER_TAB:
                    EventManager.onPageEnd("weather");
                    break;
                default:
                    break;
            }
        }
        RedPointManager.getInstance().loadUnRedPoint();
        WeatherPageView currentPageView = null;
        if (weatherFragment != null) {
            currentPageView = weatherFragment.getCurrentPageView();
            if (currentPageView != null) {
                // Tells the weather page whether it is now the visible tab before the switch below
                // applies the tab-specific work.
                currentPageView.setIsWeatherTab(newTab == TAB_TYPE.NEW_WEATHER_TAB);
            }
        }

        switch (newTab) {
            case NEW_WEATHER_TAB: {
                currentTab = TAB_TYPE.NEW_WEATHER_TAB;
                CurrentWeatherType.INSTANCE.setCurrentTabType(currentTab);
                requestTabAd();
                if (currentPageView != null) {
                    currentPageView.updateTitleAndBg(true);
                    currentPageView.eventTopBanner();
                    currentPageView.event15DaysTitleAd();
                }
                if (weatherFragment != null) {
                    weatherFragment.changeVideoState(true);
                }

                // A click on the blocking tab is recorded only when the tab icon is shown and a
                // control object came with the ad data.
                if (mAdTabAndBlocking != null && mAdTabAndBlocking.mAdWeatherBlocking != null
                        && mAdTabAndBlocking.mAdWeatherBlocking.tabIconShow
                        && mAdTabAndBlocking.mAdWeatherBlocking.mBlockingTabControl != null) {
                    mAdTabAndBlocking.mAdWeatherBlocking.mBlockingTabControl.recordClick();
                }
                EventManager.onPageStart("weather");
                break;
            }
            case ME_TAB:
                currentTab = TAB_TYPE.ME_TAB;
                CurrentWeatherType.INSTANCE.setCurrentTabType(currentTab);
                // The me tab receives its own blocking ad, or null when no ad data has arrived
                // yet.
                if (fragment instanceof TabFragment) {
                    ((TabFragment) fragment).showAdBlocking(mAdTabAndBlocking != null ? mAdTabAndBlocking.mAdMeBlocking : null);
                }
                break;
            default:
        }

        // Sets the drawer's weather-tab flag to false after every switch; selectTab and setupTabs
        // do the same.
        resetDrawerWeatherTab();

        if (mainContent != null) {
            // Forces a new layout pass of the content container after the child fragment is
            // swapped.
            mainContent.requestLayout();
        }


    }

    /**
     * Checking both open and visible avoids restarting the opening while the drawer is already
     * mid-slide.
     */
    public void openDrawer() {
        if (!drawerLayout.isDrawerOpen(Gravity.START)
                && !drawerLayout.isDrawerVisible(Gravity.START)) {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    public void scrollTab(float offsetRatia) {

    }

    /**
     * Uses the constant's ordinal as the tab index, which matches because setupTabs adds tabs in
     * TAB_TYPE.values() order. currentTab is set here directly as well.
     */
    public void selectTab(TAB_TYPE tabType) {
        if (tabHost == null) {
            return;
        }
        tabHost.setCurrentTab(tabType.ordinal());
        currentTab = tabType;
        CurrentWeatherType.INSTANCE.setCurrentTabType(currentTab);
        resetDrawerWeatherTab();
    }

    /**
     * Refreshes the weather page's ads and banner, removes any blocking ad, then asks for new tab
     * ad data.
     */
    public void updateAllFragmentAd() {
        MJLogger.v("zdxvip", "          updateCurrentFragmentAd");
        if (weatherFragment != null) {
            weatherFragment.updateAdFromBackground();
            weatherFragment.updateBannerAdView();
        }
        dismissBlockingAdFromVIP();

        requestTabAd();
    }


    /**
     * tab通知模块自己更新广告数据
     */
    public void updateCurrentFragmentAd() {
        // Only the weather tab reacts. Its tab ad is requested only while the drawer is closed,
        // but its page ads are refreshed either way.
        if (currentTab != null) {
            switch (currentTab) {
                case NEW_WEATHER_TAB:
                    if (drawerLayout != null && !drawerLayout.isDrawerOpen(Gravity.START)
                            && !drawerLayout.isDrawerVisible(Gravity.START)) {
                        requestTabAd();
                    }
                    if (weatherFragment != null) {
                        weatherFragment.updateAdFromBackground();
                    }
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * Resolves the weather fragment lazily in the same way as updateFrontTopView,
     * scrollWeatherToTop and onWeatherTabClick.
     */
    public void updateCurCity() {
        if (this.weatherFragment == null) {
            weatherFragment = (NewWeatherFragment) getChildFragmentManager().findFragmentByTag(TAB_TYPE.NEW_WEATHER_TAB.mTabID);
        }
        if (weatherFragment != null) {
            weatherFragment.updateCurCityDelay();
            MJLogger.d("MainFragment", "updateCurCity: ************");
        }
    }

    public void updateFrontTopView(AreaInfo areaInfo) {
        if (this.weatherFragment == null) {
            weatherFragment = (NewWeatherFragment) getChildFragmentManager().findFragmentByTag(TAB_TYPE.NEW_WEATHER_TAB.mTabID);
        }
        if (weatherFragment != null) {
            weatherFragment.updateFrontTopView(areaInfo);
        }
    }


    /**
     * get weather data when back to foreground
     */
    public void updateWeatherCardOnBack2Foreground() {

        // The weather card is refreshed only when the weather tab is the one selected.
        if (currentTab != null && currentTab == TAB_TYPE.NEW_WEATHER_TAB) {
            if (this.weatherFragment == null) {
                weatherFragment = (NewWeatherFragment) getChildFragmentManager().findFragmentByTag(TAB_TYPE.NEW_WEATHER_TAB.mTabID);
            }
            if (weatherFragment != null) {
                weatherFragment.updateWeatherCard(true);
            }
        }
    }

    /**
     * 检查位置权限开关，
     */
    private boolean requestTabAd() {

        // The gates run in order: permission, throttle, splash. A call rejected by the splash
        // check has already stamped the throttle, so other calls within 800 ms are dropped as
        // well.
        if (!EasyPermissions.hasPermissions(AppDelegate.getAppContext(), LOCATION_GROUP)) {
            MJLogger.d("AdTab", "---无定位权限，不请求广告");
            return false;
        }

        if (isRequestThrottled()) {
            return false;
        }


        if (TabAdRequestManager.INSTANCE.isTableScreenOnShow()) {
            MJLogger.d("zdxblock", "---splash正在展示，不请求广告");
            return false;

        }

        // Marks a tab ad request as in progress before the request object is built.
        TabAdRequestManager.INSTANCE.updateTabAdRequestStatus(true);

        switch (currentTab) {
            case NEW_WEATHER_TAB:
                break;
            default:
        }

        MojiAdRequest request = new MojiAdRequest(getContext());
        // The previous AdTabAndBlocking is passed in along with the tab views, and the listener
        // below receives the new result.
        request.setTabAdInfo(tabImageViews, tabTextViews, tabIconResIds, tabIconView, mAdTabAndBlocking, 1, new OnBindDataListener() {


            @Override
            public void onBindData(AdTabAndBlocking adTabAndBlocking) {

                // Stored even when null. A null result later makes showWeatherTabBlocking hide the
                // weather blocking drawable and icon.
                mAdTabAndBlocking = adTabAndBlocking;
                if (currentTab == TAB_TYPE.NEW_WEATHER_TAB) {
                    refreshBlockingWeatherTab();
                }

                //处理tab的小红点数据
                if (adTabAndBlocking != null && adTabAndBlocking.adRedDot != null && badgeView != null) {
                    // The badge type follows the login state, matching the login and logout event
                    // handlers.
                    BadgeType msgBadgeType = AccountProvider.getInstance().isLogin() ? BadgeType.MESSAGE_TOTAL : BadgeType.MESSAGE_XIAOMO_COUNT;
                    // For example, with the red dot on and 0 messages of that type, the badge
                    // becomes style 12 with no type. With 3 messages, or with the red dot off, it
                    // returns to style 11 with the message type, unless it already has style 11.
                    if (adTabAndBlocking.adRedDot.isShowRedDot) {
                        if (RedPointData.getInstance().getMsgNumByType(msgBadgeType) == 0) {
                            badgeView.changeStyle(12);
                            badgeView.setType(null);
                        } else {
                            if (badgeView.getStyle() != 11) {
                                badgeView.changeStyle(11);
                                badgeView.setType(msgBadgeType);
                            }
                        }
                    } else {
                        if (badgeView.getStyle() != 11) {
                            badgeView.changeStyle(11);
                            badgeView.setType(msgBadgeType);
                        }
                    }
                }

                // True only when the tab data and all five of its entries are non-null; this then
                // stops changeWeatherTabIcon from changing the icon.
                isAdTabReady = adTabAndBlocking != null
                        && adTabAndBlocking.mAdTab != null
                        && adTabAndBlocking.mAdTab.tabHome != null
                        && adTabAndBlocking.mAdTab.tabLive != null
                        && adTabAndBlocking.mAdTab.tabVideo != null
                        && adTabAndBlocking.mAdTab.tabMember != null
                        && adTabAndBlocking.mAdTab.tabMy != null;

            }

            @Override
            public void onMeBlockFailed() {

            }

            @Override
            public void onSyncWeatherBlockTabIcon(Drawable blockingTabIcon) {
                //刷新图标
                MainFragment.this.blockingTabIcon = blockingTabIcon;
                updateWeatherTabIcon();
            }

            @Override
            public void onLoadDragBtnSuccess() {
                // After a logout, the first successful load that carries blocking data refreshes
                // the weather blocking ad once and then clears the flag.
                if (isLoggedOut && mAdTabAndBlocking != null
                        && (mAdTabAndBlocking.mAdMeBlocking != null || mAdTabAndBlocking.mAdWeatherBlocking != null)) {
                    if (currentTab == TAB_TYPE.NEW_WEATHER_TAB) {
                        refreshBlockingWeatherTab();
                    }
                    isLoggedOut = false;
                }
            }
        });

        return true;
    }

    /**
     * 刷新tab中weatherIcon的样式
     * BlockingWeatherTab and Normal Tab Change
     */
    private void updateWeatherTabIcon() {

        // Returns before setupTabs has created the tab views, because index 0 is read below.
        if (tabImageViews.isEmpty() || tabTextViews.isEmpty()) {
            return;
        }
        if (blockingTabIcon != null) {
            tabImageViews.get(0).setImageDrawable(blockingTabIcon);
            // The blocking icon replaces the whole tab, so the label is hidden; the else branch
            // restores both the icon and the label.
            tabTextViews.get(0).setVisibility(View.GONE);
        } else {
            tabImageViews.get(0).setImageResource(tabIconResIds.get(0));
            tabTextViews.get(0).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 天气页滚动到顶部
     */
    private void scrollWeatherToTop() {
        if (this.weatherFragment == null) {
            weatherFragment = (NewWeatherFragment) getChildFragmentManager().findFragmentByTag(TAB_TYPE.NEW_WEATHER_TAB.mTabID);
        }
        if (weatherFragment != null) {
            weatherFragment.scrollToTop(true);
        }
    }

    /**
     * 刷新悬浮球
     */
    private void updateFloatBall() {
        // getContext() is null while the fragment is detached, and then nothing is done.
        if (getContext() == null) {
            return;
        }
        IFloatBallManager service = APIManager.getLocal(IFloatBallManager.class);
    }

    /**
     * 显示天气落地页广告
     */
    private void showWeatherTabBlocking() {
        // No blocking ad is shown while the splash screen is on display.
        if (TabAdRequestManager.INSTANCE.isTableScreenOnShow()) {
            return;
        }
        if (weatherFragment == null) {
            // A failed lookup is logged and handled like a missing fragment, by the null check
            // below.
            try {
                weatherFragment = (NewWeatherFragment) getChildFragmentManager().findFragmentByTag(TAB_TYPE.NEW_WEATHER_TAB.mTabID);
            } catch (Exception e) {
                MJLogger.e("MainFragment", e);
            }
        }
        //在这里处理我们的原生落地页广告


        if (weatherFragment == null) {
            MJLogger.d("AdTab", "null==mTabWeatherFragment: " + (weatherFragment == null));
            return;
        }

        // Chooses by adPositionStat. With self priority there are three cases: popup with icon,
        // popup alone, or icon alone. Third-party priority shows a popup without an icon, and any
        // other value only hides the icon. Without blocking data, the drawable and icon are both
        // hidden.
        if (mAdTabAndBlocking != null && mAdTabAndBlocking.mAdWeatherBlocking != null) {
            //自有三方优先级判断针对非SDK处理
            MojiAdPositionStat adPositionStat = mAdTabAndBlocking.mAdWeatherBlocking.adPositionStat;
            if (adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY) {
                // A popup with both a blocking image and an icon is shown together with the icon.
                // The old icon is hidden first, so it stays hidden if a dialog below suppresses
                // the popup.
                if (mAdTabAndBlocking.mAdWeatherBlocking.is_popup && mAdTabAndBlocking.mAdWeatherBlocking.blocking != null && mAdTabAndBlocking.mAdWeatherBlocking.icon != null) {

                    if (weatherFragment != null) {
                        weatherFragment.hideAdBlockingIcon();
                    }
                    boolean isCurrentWeather = CurrentWeatherType.INSTANCE.checkIsTabWeather();

                    // The icon's left margin comes from the me_item_height dimension.
                    int iconMarginLeft = AppDelegate.getAppContext().getResources().getDimensionPixelSize(R.dimen.me_item_height);

                    // Any of these dialogs, or the feed-top state of the weather page, suppresses
                    // the popup so that it never overlaps them.
                    if (weatherFragment != null && (weatherFragment.isBlockAdFeedTop()
                            || TabAdRequestManager.INSTANCE.isShowQuickAddAreaDialog()
                            || TabAdRequestManager.INSTANCE.isShowEveryDayEventDialog()
                            || TabAdRequestManager.INSTANCE.isShowNotifyDialog()
                            || TabAdRequestManager.INSTANCE.isShowLocationWifiClosed()
                            || TabAdRequestManager.INSTANCE.isShowLocationClosed()
                            || TabAdRequestManager.INSTANCE.isShowNoLocationPerm()
                            || TabAdRequestManager.INSTANCE.isShowPermissionSettingDialog()
                            || TabAdRequestManager.INSTANCE.isShowProcessPermission()
                            || AppUpdateDialogManager.INSTANCE.isShowEventUpgradeDialog())) {
                        return;
                    }

                    if (weatherFragment != null) {
                        weatherFragment.showAdBlockingWithIcon(mAdTabAndBlocking.mAdWeatherBlocking, iconMarginLeft, isCurrentWeather, 256);
                    }

                } else if (mAdTabAndBlocking.mAdWeatherBlocking.is_popup && mAdTabAndBlocking.mAdWeatherBlocking.blocking != null) {

                    // A popup without an icon first removes both the blocking drawable and the
                    // icon.
                    if (weatherFragment != null) {
                        weatherFragment.hideDrawableAndBlockingIcon();
                    }
                    boolean isCurrentWeather = CurrentWeatherType.INSTANCE.checkIsTabWeather();

                    if (weatherFragment != null && (weatherFragment.isBlockAdFeedTop()
                            || TabAdRequestManager.INSTANCE.isShowQuickAddAreaDialog()
                            || TabAdRequestManager.INSTANCE.isShowEveryDayEventDialog()
                            || TabAdRequestManager.INSTANCE.isShowNotifyDialog()
                            || TabAdRequestManager.INSTANCE.isShowLocationWifiClosed()
                            || TabAdRequestManager.INSTANCE.isShowLocationClosed()
                            || TabAdRequestManager.INSTANCE.isShowNoLocationPerm()
                            || TabAdRequestManager.INSTANCE.isShowPermissionSettingDialog()
                            || TabAdRequestManager.INSTANCE.isShowProcessPermission()
                            || AppUpdateDialogManager.INSTANCE.isShowEventUpgradeDialog())) {
                        return;
                    }

                    if (weatherFragment != null) {
                        weatherFragment.showAdBlockingWithOutIcon(mAdTabAndBlocking.mAdWeatherBlocking, isCurrentWeather, 256);
                    }

                } else if (mAdTabAndBlocking.mAdWeatherBlocking.icon != null) {

                    // Without a popup, only the icon is shown, and the dialog checks are not
                    // applied.
                    if (weatherFragment != null) {
                        weatherFragment.showAdBlockingOnlyIcon(mAdTabAndBlocking.mAdWeatherBlocking, 256);
                    }
                }
            } else if (adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY || adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {

                //三方优先级
                if (mAdTabAndBlocking.mAdWeatherBlocking.is_popup && mAdTabAndBlocking.mAdWeatherBlocking.blocking != null) {

                    // Third-party priority is used only for a popup with a blocking image; its
                    // icon is not shown on the page.
                    if (weatherFragment != null) {
                        weatherFragment.hideDrawableAndBlockingIcon();
                    }

                    // Syncs the weather tab's image and label with blockingTabIcon before the
                    // popup is considered.
                    updateWeatherTabIcon();

                    boolean isCurrentWeather = CurrentWeatherType.INSTANCE.checkIsTabWeather();

                    if (weatherFragment != null && (weatherFragment.isBlockAdFeedTop()
                            || TabAdRequestManager.INSTANCE.isShowQuickAddAreaDialog()
                            || TabAdRequestManager.INSTANCE.isShowEveryDayEventDialog()
                            || TabAdRequestManager.INSTANCE.isShowNotifyDialog()
                            || TabAdRequestManager.INSTANCE.isShowLocationWifiClosed()
                            || TabAdRequestManager.INSTANCE.isShowLocationClosed()
                            || TabAdRequestManager.INSTANCE.isShowNoLocationPerm()
                            || TabAdRequestManager.INSTANCE.isShowPermissionSettingDialog()
                            || TabAdRequestManager.INSTANCE.isShowProcessPermission()
                            || AppUpdateDialogManager.INSTANCE.isShowEventUpgradeDialog())) {
                        return;
                    }

                    //控制天气落地页的显示
                    if (weatherFragment != null) {
                        weatherFragment.showAdBlockingWithOutIcon(mAdTabAndBlocking.mAdWeatherBlocking, isCurrentWeather, 256);
                    }
                }

            } else {
                // Any other position stat hides the icon but leaves the blocking drawable in
                // place.
                if (weatherFragment != null) {
                    weatherFragment.hideAdBlockingIcon();
                }
            }

        } else {
            // With no weather blocking data, both the drawable and the icon are removed.
            if (weatherFragment != null) {
                weatherFragment.hideDrawableAndBlockingIcon();
            }
        }

    }


    /**
     * 中文环境下刷新天气tab的落地页广告
     */
    private void refreshBlockingWeatherTab() {
        MJLogger.d("AdTabLoad", "changeBlockingWeatherTab");
        // Blocking ads on the weather tab are limited to a Chinese UI language.
        if (isChineseLanguage) {
            showWeatherTabBlocking();
        }
    }

    private void onWeatherTabClick(boolean isSelected) {
        if (weatherFragment == null) {
            weatherFragment = (NewWeatherFragment) getChildFragmentManager().findFragmentByTag(TAB_TYPE.NEW_WEATHER_TAB.mTabID);
        }
        if (weatherFragment != null) {
            // isSelected is true when the weather tab was already selected at touch-down, which
            // makes this a reselect. That case uses WEATHER_TAB, while switching in from another
            // tab uses WEATHER_TAB_OUT.
            WeatherUpdater.UPDATE_TYPE updateType = isSelected ? WeatherUpdater.UPDATE_TYPE.WEATHER_TAB : WeatherUpdater.UPDATE_TYPE.WEATHER_TAB_OUT;
            weatherFragment.weatherTabClick(isSelected, updateType);
            if (isSelected) {
                // Only a reselect requests a tab ad and records a blocking-tab click here; a
                // switch from another tab does both in onTabChanged.
                requestTabAd();

                if (mAdTabAndBlocking != null && mAdTabAndBlocking.mAdWeatherBlocking != null
                        && mAdTabAndBlocking.mAdWeatherBlocking.tabIconShow
                        && mAdTabAndBlocking.mAdWeatherBlocking.mBlockingTabControl != null) {
                    mAdTabAndBlocking.mAdWeatherBlocking.mBlockingTabControl.recordClick();
                }
            }
        }
        // Sent on every touch-down of the weather tab, even when no weather fragment was found.
        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_TAB_CLICK);

    }

    public void animatedTab(boolean showTabImmediate) {

    }

    /**
     * The method is static and synchronized, so concurrent callers share one stamp. For example,
     * with the last stamp at 9500 and now at 10000, the gap of 500 is under 800, so the call is
     * throttled and the stamp stays. At 10400 the gap is 900, so the call passes and the stamp
     * becomes 10400.
     */
    private static synchronized boolean isRequestThrottled() {
        long now = System.currentTimeMillis();
        if (now - lastAdRequestTime < 800) {
            return true;
        }
        lastAdRequestTime = now;
        return false;
    }


    private void resetDrawerWeatherTab() {
        drawerLayout.setIsWeatherTab(false);
    }


    private void setupTabs() {
        // Child fragments are placed into the maincontent container through the child fragment
        // manager.
        tabHost.setup(getContext(), getChildFragmentManager(), R.id.maincontent);
        TAB_TYPE[] tabs = TAB_TYPE.values();
        for (final TAB_TYPE tab : tabs) {
            final View tabView = createTabView(tab, tab.mIconResID, tab.mTextID);
            // Posted so that the height is read after the view has been laid out, not right after
            // inflation when it is still 0.
            tabView.post(new Runnable() {
                @Override
                public void run() {
                    int tabHeight = tabView.getMeasuredHeight();

                    DefaultPrefer defaultPrefer = new DefaultPrefer();

                    defaultPrefer.setTabHeight(tabHeight);
                }
            });


            // Each tab is tagged with its mTabID, which findFragmentByTag and the check in
            // onTabChanged depend on.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tab.mTabID).setIndicator(tabView);
            tabHost.addTab(tabSpec, tab.getFragmentClz(), null);
            if (tab == TAB_TYPE.NEW_WEATHER_TAB) {
                tabView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false leaves the touch to the tab host, so the normal
                        // selection still happens. Because it runs at ACTION_DOWN, the current tag
                        // still shows the tab that was selected before this touch.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            boolean isSelected = TAB_TYPE.NEW_WEATHER_TAB.mTabID.equals(tabHost.getCurrentTabTag());
                            onWeatherTabClick(isSelected);
                        }
                        return false;
                    }
                });
            }
        }
        RedPointManager.getInstance().loadUnRedPoint();

        // Removes the dividers between tab indicators.
        tabHost.getTabWidget().setDividerDrawable(null);
        tabHost.setOnMJTabChangedListener(this);
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_TAB_SHOW);

        TAB_TYPE type = TAB_TYPE.NEW_WEATHER_TAB;
        // Starts on the weather tab and sets currentTab directly to match it.
        tabHost.setCurrentTab(type.ordinal());
        currentTab = type;
        resetDrawerWeatherTab();
    }

    private View createTabView(TAB_TYPE tab, int iconResID, int textID) {
        // Inflated without a parent; the tab widget supplies the layout parameters when the
        // indicator is added.
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_tab, null);
        ImageView iconIV = (TabImageView) tabView.findViewById(R.id.main_tab_iv);
        TextView textTV = (TextView) tabView.findViewById(R.id.main_tab_tv);
        textTV.setText(textID);
        ((List) tabImageViews).add(iconIV);
        tabTextViews.add(textTV);
        tabIconResIds.add(iconResID);
        iconIV.setImageResource(iconResID);

        // Only the tab whose icon is weather_tab_me_selector gets the badge, which starts in style
        // 11 with a type that follows the login state.
        if (iconResID == R.drawable.weather_tab_me_selector) {
            View locationView = tabView.findViewById(R.id.tab_container);
            badgeView = BadgeBuilder.context(getContext())
                    .margins(0, 2, 6, 0)
                    .position(1)
                    .style(11)
                    .type(AccountProvider.getInstance().isLogin() ? BadgeType.MESSAGE_TOTAL : BadgeType.MESSAGE_XIAOMO_COUNT)
                    .targetView(locationView)
                    .controlFlag(22)
                    .build();
        }

        return tabView;
    }
}
