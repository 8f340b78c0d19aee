/*
 * A status layout that hosts the main weather card list, connects it to WeatherPagePresenterNew,
 * and reports which cards and ads the user sees and for how long. Construction inflates the
 * layout, creates the presenter and then builds the RecyclerView and its adapter. Card heights are
 * cached in fields and summed into itemOffsets. getPositions turns those offsets into counts of
 * cards scrolled past and cards visible, which the adapter uses to record ad shows. Scroll-idle,
 * resume, page-change and sheet-expand paths compare each card's current screen y with its
 * previous y to fire show events once per entry and to start or end stay timers. While the sheet
 * is collapsed, new data only sets pendingItemRefresh, and onSheetExpanded does the measuring.
 */
package com.dradenix.mjweather.mjb;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.card.mainpage.MainPageCardManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.mjad.enumdata.GDTVideoControlType;
import com.dradenix.mjweather.weather.IWeatherPageView;
import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.mjweather.weather.control.WeatherAboveForecastHourAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherMiddleAdViewControl;
import com.dradenix.mjweather.weather.view.IndexListView;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.mvpframe.IMJMvpView;
import com.dradenix.mvpframe.delegate.ILoadingCallback;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.pulltorefresh.IFeedsTopChecker;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.FunctionStat;
import com.dradenix.statistics.IEVENT_TAG;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.viewcontrol.CardType;
import com.dradenix.viewcontrol.MJViewControl;
import com.dradenix.weatherprovider.data.Weather;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

/**
 * 主天气页  视图层
 */

public class WeatherPageViewNew extends MJMultipleStatusLayout implements IMJMvpView, IWeatherPageView, IFeedsTopChecker,
        LifecycleObserver {
    /**
     * Fine and coarse location permission names, kept together in one array and assigned in the
     * static block below.
     */
    public static final String[] LOCATION_GROUP;
    /**
     * Created in onCreateView before anything reads it. getPresenter returns it unchecked, so the
     * attach, detach, destroy and city calls rely on construction having completed.
     */
    protected WeatherPagePresenterNew mPresenter;
    static {
        LOCATION_GROUP = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission
                .ACCESS_COARSE_LOCATION};
    }
    /**
     * 天气列表
     */
    private IndexListView listView;
    /**
     * 天气页adapter
     */
    private WeatherListAdapterNew adapter;
    /**
     * 进程内部参数配置
     */
    private ProcessPrefer prefer;
    /**
     * 精准度校准提示是否已经弹出
     */
    private boolean accuracyLowShowed = false;
    /**
     * 15dp in pixels. addItemOffset adds it only after a card with non-zero height, so hidden or
     * unmeasured cards add no gap.
     */
    private int itemGap = DeviceTool.dp2px(15);
    /**
     * 24小时上方广告位在屏幕上的纵坐标
     */
    private int aboveHour24AdTop = 0;
    /**
     * 屏幕高度减去导航栏高度
     */
    private int usableHeight = 0;
    /**
     * 状态：异常是否发生
     */
    private boolean inErrorState = false;
    /**
     * 收集各个位置用于展现埋点
     */
    private int[] hour24Location = new int[2];

    /**
     * Each of these arrays holds the screen position from the previous check, with y at index 1. A
     * y of 0 is treated as "unknown" and replaced by the card's top threshold, so the next in-view
     * check counts as entering the screen.
     */
    private int[] day15Location = new int[2];
    private int[] middleAdLocation = new int[2];
    private int[] bottomAdLocation = new int[2];
    /**
     * Result of the presenter's loadWeatherData in bindingCityID. weatherUIHasData reports true
     * when this is set, even if the adapter is still empty.
     */
    private boolean weatherLoaded = false;
    /**
     * Both counts are -1 until getPositions first runs. They are then passed to the adapter's
     * recordAdShow, recordAdShowWithFeedTop and crystalAdControl.
     */
    private int feedsAboveCount = -1;
    private int feedsVisibleCount = -1;
    /**
     * Set to true on any scroll state change and never reset in this class.
     */
    private boolean userScrolled;
    /**
     * usableHeight minus the status bar and the 42dp title bar, i.e. the height of the list area.
     * getPositions compares against it to decide whether any card has scrolled above the list.
     */
    private int visibleListHeight;
    /**
     * 状态栏与顶部标题栏的高度总和
     */
    private int topBarOffset = 0;
    /**
     * Cached heights in pixels. 0 means the card is hidden or not yet measured, and the refresh
     * methods re-measure whenever the value is 0, so a hidden card is queried again on every call.
     */
    private int aboveHour24AdHeight = 0;

    private int aboveDay15AdHeight = 0;
    private int middleAdHeight = 0;
    private int bottomAdHeight = 0;
    private int hour24Height = 0;
    private int day15Height = 0;
    private int twoDaysHeight = 0;
    //滚动处理参数
    /**
     * 24小时top
     */
    private int hour24Top = 0;
    /**
     * 15日top
     */
    private int day15Top = 0;
    /**
     * 中部广告top
     */
    private int middleAdTop = 0;
    /**
     * 底部广告top
     */
    private int bottomAdTop = 0;
    /**
     * Last state reported by the scroll listener.
     */
    private int scrollState;

    /**
     * Cumulative bottom offsets of the cards in computeItemOffsets order, one entry per card and
     * seven entries after each computation. For example, heights 100, 0 and 300 with a 45px gap
     * give 145, 145 and 490. initItemHeight clears the list first because addItemOffset only
     * appends.
     */
    private List<Integer> itemOffsets = new ArrayList<>();
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Starts at 0, which is RecyclerView.SCROLL_STATE_IDLE, so an IDLE report before any drag
        // does not count as a settle.
        private int lastState;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            scrollState = newState;
            //记录位置
            adShowRecorded = false;
            userScrolled = true;
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Recount the cards before onScrollSettled so the adapter gets counts for the
                // final resting position.
                getPositions();
                // Only a change into IDLE, from dragging or settling, counts as a settle; repeated
                // IDLE reports are ignored.
                if (lastState != newState) {
                    onScrollSettled(false, 0);
                }
            }
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                // During a fling, end stay timers for cards that have already left the screen;
                // updateStayLocations does not start timers or send show events.
                updateStayLocations();
            }
            MJLogger.d("syf", "mLastScrollState" + lastState + ",newState" + newState);
            lastState = newState;
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            recyclerView.getLayoutManager();
            // Called for every scroll delta, not once per gesture.
            FunctionStat.instance().slideWeather(true);
        }
    };
    /**
     * 15日停留start
     */
    private long day15StayStart = 0;
    /**
     * 24小时停留start
     */
    private long hour24StayStart = 0;
    /**
     * 2天停留时间 start
     */
    private long twoDaysStayStart = 0;
    /**
     * 中间广告停留start
     */
    private long middleAdStayStart = 0;
    /**
     * 底部广告停留start
     */
    private long bottomAdStayStart = 0;
    /**
     * 广告位是否已展示
     */
    private boolean adShowRecorded = false;
    /**
     * Toggled by onSheetExpanded and onSheetCollapsed. While it is false, showWeatherData defers
     * measuring because the cards may not be laid out.
     */
    private boolean sheetExpanded = false;
    /**
     * Set when data arrives while the sheet is collapsed. onSheetExpanded then runs a full
     * re-measure, and initItemHeight clears the flag.
     */
    private boolean pendingItemRefresh = false;

    /**
     * Every constructor ends in onCreateView, so inflation, the presenter and the list are ready
     * once the view is constructed.
     */
    public WeatherPageViewNew(Context context) {
        super(context);

        onCreateView(context);
    }

    public WeatherPageViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreateView(context);
    }

    public WeatherPageViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreateView(context);
    }

    /**
     * The order matters. Card and ad heights are read first, computeItemOffsets sums them, and
     * only then are the screen top and usable heights refreshed. force, adForce and adLayoutForce
     * re-measure the card heights, ad heights and layout offsets even when cached values are
     * non-zero.
     */
    public void initItemHeight(boolean force, boolean adForce, boolean adLayoutForce) {
        pendingItemRefresh = false;
        itemOffsets.clear();
        refreshHeights(force);
        refreshAdHeights(adForce);
        computeItemOffsets();
        refreshLayoutOffsets(adLayoutForce);
    }

    /**
     * 刷新模块高度
     *
     * @param isAllRefresh 是否强制刷新
     */
    private void refreshHeights(boolean isAllRefresh) {
        // Each call keeps its cached value unless it is 0 or isAllRefresh is true.
        refreshTwoDaysHeight(isAllRefresh);
        refreshDay15Height(isAllRefresh);
        refreshHour24Height(isAllRefresh);
    }

    private void refreshAdHeights(boolean isAllRefresh) {
        refreshAboveDay15AdHeight(isAllRefresh);
        refreshAboveHour24AdHeight(isAllRefresh);
        refreshMiddleAdHeight(isAllRefresh);
        refreshBottomAdHeight(isAllRefresh);
    }

    /**
     * Used by bindingCityID for the local city before a fresh load.
     */
    private void clearAdapterData() {
        adapter.clearData();
    }

    @Override
    public void dealLocationError(int errorCode) {
        // The error flag is set only when this view is visible and hosted directly by an Activity.
        // showContentView clears it, and bindingCityID reads it to decide whether to switch back
        // to content.
        if (getVisibility() == VISIBLE && getActivity() != null) {
            inErrorState = true;
        }
    }

    @Override
    public boolean isShowContentView() {
        // Always reports that the content view is shown.
        return true;
    }

    @Override
    public void handleLocationPermission() {

    }

    @Override
    public void noLocationPerm() {

    }

    @Override
    public void locationClosed() {

    }

    @Override
    public void locationWifiClosed(boolean isOpenGPS) {

    }

    @Override
    public boolean weatherUIHasData() {
        // Data counts as present if a load was reported or the adapter already has items, so
        // either source alone is enough.
        boolean isWeatherUI = adapter != null && adapter.getItemCount() > 0;
        return weatherLoaded || isWeatherUI;
    }

    public void scrollToBottom() {
    }

    @Override
    public void updateParentTitle(Weather result) {
    }

    @Override
    public void hideLoading(ILoadingCallback callback) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showLoading(@StringRes int stringResId, long statTime) {
    }

    @Override
    public void showLoading(String loadingText) {
    }

    @Override
    public void showLoading(String loadingText, long showTimeMiniSec) {
    }

    @Override
    public void showLoading(long showTimeMiniSec) {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void notifyDialog() {
    }

    @Override
    public void showErrorView(String msg) {
    }

    @Override
    public void showErrorView(int resId) {
    }

    /**
     * The background flag does not change what happens; the adapter refreshes its ad card whenever
     * it exists.
     */
    public void updateWeatherAd(boolean background) {
        if (adapter != null) {
            adapter.updateAdCard();
        }
        MJLogger.d("zdxbgv22", "请求44444");
    }

    @Override
    public void dealResponseResult(IResult result, boolean isMainPage) {
    }

    @Override
    public void dealRequestError(MJException ex) {
        if (getVisibility() == VISIBLE && getActivity() != null) {
            inErrorState = true;
        }
    }

    @Override
    public void showWeatherData(List<BaseCard> data) {
        // When the list is at the feeds top, the adapter only re-checks that state and the new
        // data is not applied. isFeedsTop here always returns false, so the update path runs.
        if (isFeedsTop()) {
            if (adapter != null) {
                adapter.checkFeedsTop();
            }
            return;
        }
        if (adapter != null) {
            adapter.update(data);
        }
        if (listView != null) {
            // Heights can only be read from laid-out views. When expanded, they are measured and
            // counted at once, keeping the cached top of the ad above the 24-hour card unless it
            // is 0. When collapsed, the work waits for onSheetExpanded.
            if (sheetExpanded) {
                initItemHeight(true, true, false);
                getPositions();
            } else {
                pendingItemRefresh = true;
            }
        }
    }

    @Override
    public boolean isFeedsTop() {
        return false;
    }

    @Override
    public RecyclerView getListView() {
        return listView;
    }

    @Override
    public Context getMJContext() {
        // Prefers the activity of the fragment the presenter finds for this page, and falls back
        // to this view's own activity, which is null when the context is not an Activity.
        Fragment mainPageFragment = getPresenter().getShortMainFragment(getActivity());
        return mainPageFragment != null ? mainPageFragment.getActivity() : getActivity();
    }

    @Override
    public void showBannerAdData() {
        if (adapter != null) {
            adapter.loadBannerAdView();
        }
    }

    @Override
    public void showEmptyView(String msg) {
    }

    @Override
    public void showEmptyView(int resId) {
    }

    @Override
    public boolean hasAccuracyLowShowed() {
        return accuracyLowShowed;
    }

    @Override
    public void updateZodiacCard(int visibility) {
    }

    /**
     * The adapter learns the new city before the presenter loads, so cards bound during loading
     * show the new area.
     */
    public void updateCityWeather(AreaInfo areaInfo, Weather weather) {
        if (adapter != null) {
            adapter.updateCityInfo(areaInfo);
        }
        if (mPresenter != null) {
            mPresenter.loadWeatherData(areaInfo, weather);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detach and attach are forwarded so the presenter follows this view's window lifecycle.
        getPresenter().onDetachView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getPresenter().onAttachView();
        // A freshly attached view has not recorded ad shows yet, so the next onEnter records them.
        adShowRecorded = false;
    }

    /**
     * handleStayTimes(true) zeroes all stay timers without reporting. Because onPause reset the
     * stored y positions to 0, the tracking calls then treat every card currently on screen as
     * newly entered, sending show events and starting new timers.
     */
    public void onResume(boolean forceRefresh) {
        handleStayTimes(true);
        trackForecastVisibility();
        trackAdVisibility(true);
    }

    /**
     * Invoked by any Lifecycle this observer has been added to, on resume and on pause.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        onResume(false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        // Flushes running stay timers as LENGTH_OF_STAY events, then forgets the 24-hour and
        // 15-day positions so resume re-reports them.
        handleStayTimes(false);
        resetLocations();
    }

    /**
     * The presenter must exist before setUpOnCreateView, because createAdapter passes
     * getPresenter() and getCityArea() to the adapter. topBarOffset is the status bar plus the
     * 42dp title bar, the y below which a card counts as on screen.
     */
    public void onCreateView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_weather_list_layout, this, true);
        setLightMode(true);
        prefer = new ProcessPrefer();
        mPresenter = new WeatherPagePresenterNew(this);
        checkPresenter();
        getPresenter().onCreate();
        setUpOnCreateView(view, context);
        super.onFinishInflate();
        topBarOffset = DeviceTool.dp2px(42) + DeviceTool.getStatusBarHeight();
    }

    /**
     * Throws IllegalStateException if mPresenter is null, stopping construction before the list is
     * wired up.
     */
    private void checkPresenter() {
        if (mPresenter == null) {
            throw new IllegalStateException("mPresenter can nor be null,please init it in instancePresenter method");
        }
    }

    /**
     * With a null context this returns early, leaving listView and adapter null.
     */
    protected void setUpOnCreateView(View view, Context context) {
        if (context == null) {
            return;
        }
        listView = view.findViewById(android.R.id.list);

        LinearLayoutManager linearLayout = new LinearLayoutManager(context);
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(linearLayout);
        createAdapter();
        setupListeners();
    }

    private void setupListeners() {
        listView.addOnScrollListener(scrollListener);
        // Clears focus from item views as they are recycled. Any exception is logged, not
        // rethrown, so recycling continues.
        listView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
                try {
                    if (holder.itemView.hasFocus()) {
                        holder.itemView.clearFocus();
                    }
                } catch (Exception e) {
                    MJLogger.e("WeatherPageFragment", e);
                }
            }
        });
    }

    public WeatherPagePresenterNew getPresenter() {
        return mPresenter;
    }

    /**
     * A card counts as shown while its top y is above the screen bottom and below a threshold of
     * topBarOffset minus its height, i.e. until it slides fully under the top bar. For example,
     * with topBarOffset 150 and hour24Height 400 the threshold is -250, so y = -100 is still
     * shown. The show event fires only when the previous y was outside that range, so a card that
     * stays on screen is reported once.
     */
    private void trackForecastVisibility() {
        int screenHeight = DeviceTool.getScreenHeight();
        if (adapter == null) {
            return;
        }
        //上一次不在可视区、本次进入可视区时上报展示
        boolean isHour24Show = false;
        MJViewControl hour24Control = adapter.getViewControl(CardType.FORECAST_24_HOURS);
        int[] site2 = new int[2];
        if (hour24Control != null && hour24Control.getView() != null) {
            refreshHour24Height(false);
            // Recomputes the threshold when it is unset (0) or was computed while the height was 0
            // (giving topBarOffset).
            if (hour24Top == 0 || hour24Top == topBarOffset) {
                hour24Top = topBarOffset - hour24Height;
            }
            // An unknown previous y becomes the threshold itself, which is "outside", so the first
            // visible check fires the show event.
            if (hour24Location[1] == 0) {
                hour24Location[1] = hour24Top;
            }
            hour24Control.getView().getLocationOnScreen(site2);
            if (site2[1] > hour24Top && site2[1] < screenHeight) {
                if (hour24Location[1] <= hour24Top || hour24Location[1] >= screenHeight) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_24HOUR_SHOW);
                    // A running timer is kept, so re-entering without leaving does not restart it.
                    if (0 == hour24StayStart) {
                        hour24StayStart = System.currentTimeMillis();
                    }
                }
                isHour24Show = true;
            }
            // The new array becomes the previous position for the next comparison.
            hour24Location = site2;
        }
        boolean isDay15Show = false;
        MJViewControl day15Control = adapter.getViewControl(CardType.FORECAST_15_DAYS);
        int[] site1 = new int[2];
        if (day15Control != null && day15Control.getView() != null) {
            refreshDay15Height(false);
            if (day15Top == 0 || day15Top == topBarOffset) {
                day15Top = topBarOffset - day15Height;
            }
            if (day15Location[1] == 0) {
                day15Location[1] = day15Top;
            }
            day15Control.getView().getLocationOnScreen(site1);
            if (site1[1] > day15Top && site1[1] < screenHeight) {
                if (day15Location[1] <= day15Top || day15Location[1] >= screenHeight) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_15DAYS_SHOW);
                    if (0 == day15StayStart) {
                        day15StayStart = System.currentTimeMillis();
                    }
                }
                isDay15Show = true;
            }
            day15Location = site1;
        }
        // Cards no longer shown end their timers, with place code 2 for the 15-day card and 1 for
        // the 24-hour card, matching handleStayTimes.
        if (!isDay15Show && day15StayStart != 0) {
            EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "" + 2, System.currentTimeMillis() - day15StayStart);
            day15StayStart = 0;
        }
        if (!isHour24Show && hour24StayStart != 0) {
            EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "" + 1, System.currentTimeMillis() - hour24StayStart);
            hour24StayStart = 0;
        }
    }

    /**
     * Runs while the list is settling. It only ends stay timers, using the same place codes, for
     * cards whose top has passed their threshold or gone below the screen. A card whose threshold
     * is still 0 is skipped because its range has not been computed yet.
     */
    private void updateStayLocations() {
        //滑出可视区时结束停留计时
        MJViewControl hour24Control = adapter.getViewControl(CardType.FORECAST_24_HOURS);
        int[] site2 = new int[2];
        if (hour24Control != null && hour24Control.getView() != null && hour24Top != 0) {
            hour24Control.getView().getLocationOnScreen(site2);
            if (site2[1] <= hour24Top || site2[1] > DeviceTool.getScreenHeight()) {
                hour24Location = site2;
                if (0 != hour24StayStart) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "" + 1, System.currentTimeMillis() - hour24StayStart);
                    hour24StayStart = 0;
                }
            }
        }
        MJViewControl day15Control = adapter.getViewControl(CardType.FORECAST_15_DAYS);
        int[] site1 = new int[2];
        if (day15Control != null && day15Control.getView() != null && day15Top != 0) {
            day15Control.getView().getLocationOnScreen(site1);
            if (site1[1] <= day15Top || site1[1] > DeviceTool.getScreenHeight()) {
                day15Location = site1;
                if (0 != day15StayStart) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "" + 2, System.currentTimeMillis() - day15StayStart);
                    day15StayStart = 0;
                }
            }
        }

        MJViewControl middleAdControl = adapter.getViewControl(CardType.MIDDLE_AD);
        int[] site3 = new int[2];
        if (middleAdControl != null && middleAdControl.getView() != null && middleAdTop != 0) {
            middleAdControl.getView().getLocationOnScreen(site3);
            if (site3[1] <= middleAdTop || site3[1] > DeviceTool.getScreenHeight()) {
                middleAdLocation = site3;
                if (0 != middleAdStayStart) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "" + 5, System.currentTimeMillis() - middleAdStayStart);
                    middleAdStayStart = 0;
                }
            }
        }

        MJViewControl bottomAdControl = adapter.getViewControl(CardType.BOTTOM_AD);
        int[] site4 = new int[2];
        if (bottomAdControl != null && bottomAdControl.getView() != null && bottomAdTop != 0) {
            bottomAdControl.getView().getLocationOnScreen(site4);
            if (site4[1] <= bottomAdTop || site4[1] > DeviceTool.getScreenHeight()) {
                bottomAdLocation = site4;
                if (0 != bottomAdStayStart) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "" + 6, System.currentTimeMillis() - bottomAdStayStart);
                    bottomAdStayStart = 0;
                }
            }
        }
    }

    /**
     * Re-measures only when the cache is 0 or a refresh is forced. A hidden view gives 0, and a
     * missing control or view keeps the old value. getHeight is 0 before layout, so calling this
     * too early leaves the cache at 0 and it is retried next time.
     */
    private void refreshTwoDaysHeight(boolean isAllRefresh) {
        if (twoDaysHeight == 0 || isAllRefresh) {
            WeatherTwoDaysViewControl twoDaysControl = (WeatherTwoDaysViewControl) adapter.getViewControl(CardType.TWO_DAYS_FORECAST);
            if (twoDaysControl != null) {
                View twoDaysView = twoDaysControl.getView();
                if (twoDaysView != null) {
                    if (twoDaysView.getVisibility() == View.VISIBLE) {
                        twoDaysHeight = twoDaysView.getHeight();
                    } else {
                        twoDaysHeight = 0;
                    }
                }
            }
        }
    }

    /**
     * Same caching rule as refreshTwoDaysHeight, for the ad card above the 24-hour forecast.
     */
    private void refreshAboveHour24AdHeight(boolean isAllRefresh) {
        if (aboveHour24AdHeight == 0 || isAllRefresh) {
            WeatherAboveForecastHourAdViewControl aboveHour24AdViewControl = (WeatherAboveForecastHourAdViewControl)
                    adapter.getViewControl(CardType.ABOVE_24_HOUR_AD);
            if (aboveHour24AdViewControl != null) {
                View aboveHour24View = aboveHour24AdViewControl.getView();
                if (aboveHour24View != null) {
                    if (aboveHour24View.getVisibility() == View.VISIBLE) {
                        aboveHour24AdHeight = aboveHour24View.getHeight();
                    } else {
                        aboveHour24AdHeight = 0;
                    }
                }
            }
        }
    }

    /**
     * Same caching rule, for the ad card above the 15-day forecast.
     */
    private void refreshAboveDay15AdHeight(boolean isAllRefresh) {
        if (aboveDay15AdHeight == 0 || isAllRefresh) {
            WeatherAboveForecastDayAdViewNewControl aboveDay15AdViewControl = (WeatherAboveForecastDayAdViewNewControl)
                    adapter.getViewControl(CardType.ABOVE_15_DAYS_AD);
            if (aboveDay15AdViewControl != null) {
                View aboveDay15View = aboveDay15AdViewControl.getView();
                if (aboveDay15View != null) {
                    if (aboveDay15View.getVisibility() == View.VISIBLE) {
                        aboveDay15AdHeight = aboveDay15View.getHeight();
                    } else {
                        aboveDay15AdHeight = 0;
                    }
                }
            }
        }
    }

    /**
     * Same caching rule, for the middle ad card. trackAdVisibility also fills and clears this
     * height.
     */
    private void refreshMiddleAdHeight(boolean isAllRefresh) {
        if (middleAdHeight == 0 || isAllRefresh) {
            WeatherMiddleAdViewControl middleControl = (WeatherMiddleAdViewControl) adapter.getViewControl(CardType.MIDDLE_AD);
            if (middleControl != null) {
                View middleView = middleControl.getView();
                if (middleView != null) {
                    if (middleView.getVisibility() == View.VISIBLE) {
                        middleAdHeight = middleView.getHeight();
                    } else {
                        middleAdHeight = 0;
                    }
                }
            }
        }
    }

    /**
     * Same caching rule, for the bottom ad card. trackAdVisibility also fills and clears this
     * height.
     */
    private void refreshBottomAdHeight(boolean isAllRefresh) {
        if (bottomAdHeight == 0 || isAllRefresh) {
            WeatherBottomAdViewNewControl bottomControl = (WeatherBottomAdViewNewControl) adapter.getViewControl
                    (CardType.BOTTOM_AD);
            if (bottomControl != null) {
                View bottomView = bottomControl.getView();
                if (bottomView != null) {
                    if (bottomView.getVisibility() == View.VISIBLE) {
                        bottomAdHeight = bottomView.getHeight();
                    } else {
                        bottomAdHeight = 0;
                    }
                }
            }
        }
    }

    /**
     * Same caching rule, for the 24-hour forecast card. trackForecastVisibility uses this height
     * for its threshold.
     */
    private void refreshHour24Height(boolean isAllRefresh) {
        if (hour24Height == 0 || isAllRefresh) {
            WeatherHour24ViewNewControl hour24Control = (WeatherHour24ViewNewControl) adapter.getViewControl(CardType
                    .FORECAST_24_HOURS);
            if (hour24Control != null) {
                View hour24View = hour24Control.getView();
                if (hour24View != null) {
                    if (hour24View.getVisibility() == View.VISIBLE) {
                        hour24Height = hour24View.getHeight();
                    } else {
                        hour24Height = 0;
                    }
                }
            }
        }
    }

    /**
     * Same caching rule, for the 15-day forecast card.
     */
    private void refreshDay15Height(boolean isAllRefresh) {
        if (day15Height == 0 || isAllRefresh) {
            WeatherDay15ViewNewControl day15Control = (WeatherDay15ViewNewControl) adapter.getViewControl(CardType
                    .FORECAST_15_DAYS);
            if (day15Control != null) {
                View day15View = day15Control.getView();
                if (day15View != null) {
                    if (day15View.getVisibility() == View.VISIBLE) {
                        day15Height = day15View.getHeight();
                    } else {
                        day15Height = 0;
                    }
                }
            }
        }
    }

    /**
     * aboveHour24AdTop is the current screen y of the ad above the 24-hour card; getPositions uses
     * it as a fallback when neither leading card can be located. For example, a 2340px screen with
     * a 126px navigation bar gives usableHeight 2214. With a 72px status bar and 42dp at 126px,
     * visibleListHeight is 2016.
     */
    private void refreshLayoutOffsets(boolean isAllRefresh) {
        if (adapter == null) {
            return;
        }
        if (isAllRefresh || aboveHour24AdTop == 0) {
            WeatherAdViewControl aboveHour24AdViewControl = (WeatherAdViewControl) adapter.getViewControl(CardType.ABOVE_24_HOUR_AD);
            if (aboveHour24AdViewControl != null && aboveHour24AdViewControl.getView() != null) {
                int[] item1Location = new int[2];
                aboveHour24AdViewControl.getView().getLocationOnScreen(item1Location);
                aboveHour24AdTop = item1Location[1];
            }
        }
        if (isAllRefresh || usableHeight == 0) {
            usableHeight = DeviceTool.getScreenHeight() - DeviceTool.getNavigationBarHeight();
            visibleListHeight = usableHeight - DeviceTool.getStatusBarHeight() - DeviceTool.dp2px(42);
        }
    }

    /**
     * This fixed order decides which card each itemOffsets index stands for. Heights are never
     * negative, so the offsets never decrease, which getPositions relies on to stop early.
     */
    private void computeItemOffsets() {
        int offsetSum = 0;
        offsetSum = addItemOffset(aboveHour24AdHeight, offsetSum);
        offsetSum = addItemOffset(twoDaysHeight, offsetSum);
        offsetSum = addItemOffset(hour24Height, offsetSum);
        offsetSum = addItemOffset(aboveDay15AdHeight, offsetSum);
        offsetSum = addItemOffset(day15Height, offsetSum);
        offsetSum = addItemOffset(middleAdHeight, offsetSum);
        offsetSum = addItemOffset(bottomAdHeight, offsetSum);
    }

    /**
     * Always appends one entry, even for a zero height, so each card keeps its index. With a 45px
     * gap, a height of 300 after an offset of 145 gives 490, and a height of 0 repeats 145.
     */
    private int addItemOffset(int height, int currentOffset) {
        if (height != 0) {
            currentOffset += height;
            currentOffset += itemGap;
        }
        itemOffsets.add(currentOffset);
        return currentOffset;
    }

    @Override
    public void showContentView() {
        // Clears the error flag before showing content, so isInErrorState reflects what is
        // displayed.
        inErrorState = false;
        super.showContentView();
    }

    public boolean isInErrorState() {
        return inErrorState;
    }

    /**
     * Only the forecast positions are reset; the ad positions keep their last values.
     */
    private void resetLocations() {
        hour24Location[1] = 0;
        day15Location[1] = 0;
    }

    /**
     * 滚动停止后统计各模块展示
     */
    private void onScrollSettled(boolean isFeedsTop, int realY) {
        // Without prefer nothing is reported. Otherwise the scroll flag is set to -1, cards and
        // ads are re-checked, and the adapter gets the counts just computed by getPositions unless
        // the feeds top is reached.
        if (prefer == null) {
            return;
        }
        prefer.setIsScrollWeather(-1);
        trackForecastVisibility();
        trackAdVisibility(false);
        if (!isFeedsTop) {
            adapter.recordAdShowWithFeedTop(feedsAboveCount, feedsVisibleCount, false);
        }
    }

    /**
     * The adapter first records with counts 1 and 0, the same call onExit makes.
     * handleStayTimes(false) has nothing to flush here because every timer is still 0.
     */
    private void createAdapter() {
        adapter = new WeatherListAdapterNew(getActivity(), null, getPresenter(), getCityArea());
        listView.setAdapter(adapter);
        adShowRecorded = false;
        adapter.recordAdShow(1, 0);
        handleStayTimes(false);
    }

    public AreaInfo getCityArea() {
        return getPresenter().getCurrentCityArea();
    }

    public void eventPageChange() {
        trackForecastVisibility();
        trackAdVisibility(true);
    }

    /**
     * The order matters. The presenter learns the area, the adapter gets the city and is
     * reattached if it was swapped out, an error screen is replaced when cached data exists, the
     * local city's old cards are cleared, and the final load result sets weatherLoaded.
     */
    public void bindingCityID(AreaInfo areaInfo, boolean isLocalCity) {
        MJLogger.i("WeatherPageFragment", "WeatherPageView bindingCityID :" + areaInfo);
        getPresenter().onInitData(areaInfo);
        adapter.updateCityInfo(areaInfo);
        if (listView.getAdapter() != adapter) {
            listView.setAdapter(adapter);
        }
        if (getPresenter().getWeatherData() != null && isInErrorState()) {
            showContentView();
        }
        if (isLocalCity) {
            clearAdapterData();
        }
        weatherLoaded = getPresenter().loadWeatherData();
    }

    /**
     * false ends every running timer and reports its duration as LENGTH_OF_STAY, with place codes
     * 2 (15-day), 1 (24-hour), 3 (two-day), 5 (middle ad) and 6 (bottom ad). true zeroes them
     * without reporting, discarding any time not yet flushed.
     */
    private void handleStayTimes(boolean start) {
        if (!start) {//退出
            if (day15StayStart != 0) {
                EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "" + 2, System.currentTimeMillis() - day15StayStart);
                day15StayStart = 0;
            }
            if (hour24StayStart != 0) {
                EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "" + 1, System.currentTimeMillis() - hour24StayStart);
                hour24StayStart = 0;
            }

            if (twoDaysStayStart != 0) {
                EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "" + 3, System.currentTimeMillis() - twoDaysStayStart);
                twoDaysStayStart = 0;
            }

            if (middleAdStayStart != 0) {
                EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "" + 5, System.currentTimeMillis() - middleAdStayStart);
                middleAdStayStart = 0;
            }

            if (bottomAdStayStart != 0) {
                EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "" + 6, System.currentTimeMillis() - bottomAdStayStart);
                bottomAdStayStart = 0;
            }
        } else {
            day15StayStart = 0;
            hour24StayStart = 0;
            twoDaysStayStart = 0;
            middleAdStayStart = 0;
            bottomAdStayStart = 0;
        }
    }

    /**
     * Uses the same entry test as trackForecastVisibility, for the middle and bottom ads. A
     * visible ad sends the page ad event (5 for middle, 4 for bottom) plus the ad event for places
     * "1" and "0", and starts its timer. A hidden ad uses topBarOffset as its threshold and sends
     * only place "1". isStopScroll does not affect the result.
     */
    private void trackAdVisibility(boolean isStopScroll) {
        int screenHeight = DeviceTool.getScreenHeight();
        boolean isMiddleShow = false;
        MJViewControl middleAdControl = adapter.getViewControl(CardType.MIDDLE_AD);
        int[] site3 = new int[2];
        if (middleAdControl != null && middleAdControl.getView() != null) {
            middleAdControl.getView().getLocationOnScreen(site3);
            if (middleAdControl.getView().getVisibility() == View.VISIBLE) {
                if (middleAdHeight == 0) {
                    middleAdHeight = middleAdControl.getView().getHeight();
                    // While the ad was hidden its threshold was topBarOffset. Once a real height
                    // is measured, the threshold drops to topBarOffset minus the height and the
                    // previous y is reset to it, so the ad's first visible check counts as
                    // entering.
                    if (middleAdHeight > 0 && middleAdTop == topBarOffset) {
                        middleAdTop = topBarOffset - middleAdHeight;
                        middleAdLocation[1] = middleAdTop;
                    }
                }

                // A never-computed threshold is set here and the previous y is aligned to it for
                // the same first-entry reason.
                if (middleAdTop == 0) {
                    middleAdTop = topBarOffset - middleAdHeight;
                    middleAdLocation[1] = middleAdTop;
                }

                if (middleAdLocation[1] == 0) {
                    middleAdLocation[1] = middleAdTop;
                }

                if (site3[1] > middleAdTop && site3[1] < screenHeight) {
                    if (middleAdLocation[1] <= middleAdTop || middleAdLocation[1] >= screenHeight) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_PAGE_ADVERTISEMENT_SW, 5 + "");
                        notifAdEvent(EVENT_TAG2.MAIN_WEATHER_MID_AD_SW, true, "1");
                        notifAdEvent(EVENT_TAG2.MAIN_WEATHER_MID_AD_SW, true, "0");
                        if (0 == middleAdStayStart) {
                            middleAdStayStart = System.currentTimeMillis();
                        }
                    }
                    isMiddleShow = true;
                }
            } else {
                // A hidden ad has no height, so it only needs to reach topBarOffset to count. Its
                // height is zeroed so a later visible pass re-measures it.
                middleAdHeight = 0;
                middleAdTop = topBarOffset;
                if (middleAdLocation[1] == 0) {
                    middleAdLocation[1] = middleAdTop;
                }
                if ((site3[1] > middleAdTop && site3[1] < screenHeight) && (middleAdLocation[1] <= middleAdTop || middleAdLocation[1] >= screenHeight)) {
                    notifAdEvent(EVENT_TAG2.MAIN_WEATHER_MID_AD_SW, true, "1");
                }
            }
            // The current position becomes the previous one for the next call, whichever branch
            // ran.
            middleAdLocation = site3;
        }
        boolean isBottomShow = false;
        MJViewControl bottomAdControl = adapter.getViewControl(CardType.BOTTOM_AD);
        int[] site4 = new int[2];
        if (bottomAdControl != null && bottomAdControl.getView() != null) {
            bottomAdControl.getView().getLocationOnScreen(site4);
            if (bottomAdControl.getView().getVisibility() == View.VISIBLE) {
                if (bottomAdHeight == 0) {
                    bottomAdHeight = bottomAdControl.getView().getHeight();
                    if (bottomAdHeight > 0 && bottomAdTop == topBarOffset) {
                        bottomAdTop = topBarOffset - bottomAdHeight;
                        bottomAdLocation[1] = bottomAdTop;
                    }
                }

                if (bottomAdTop == 0) {
                    bottomAdTop = topBarOffset - bottomAdHeight;
                    bottomAdLocation[1] = bottomAdTop;
                }

                if (bottomAdLocation[1] == 0) {
                    bottomAdLocation[1] = bottomAdTop;
                }

                if (site4[1] > bottomAdTop && site4[1] < screenHeight) {
                    if (bottomAdLocation[1] <= bottomAdTop || bottomAdLocation[1] >= screenHeight) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_PAGE_ADVERTISEMENT_SW, 4 + "");
                        notifAdEvent(EVENT_TAG2.MAIN_WEATHER_BOTTOM_AD_SW, true, "1");
                        notifAdEvent(EVENT_TAG2.MAIN_WEATHER_BOTTOM_AD_SW, true, "0");
                        if (0 == bottomAdStayStart) {
                            bottomAdStayStart = System.currentTimeMillis();
                        }
                    }
                    isBottomShow = true;
                }
            } else {
                bottomAdHeight = 0;
                bottomAdTop = topBarOffset;
                if (bottomAdLocation[1] == 0) {
                    bottomAdLocation[1] = bottomAdTop;
                }
                if ((site4[1] > bottomAdTop && site4[1] < screenHeight) && (bottomAdLocation[1] <= bottomAdTop || bottomAdLocation[1] >= screenHeight)) {
                    notifAdEvent(EVENT_TAG2.MAIN_WEATHER_BOTTOM_AD_SW, true, "1");
                }
            }
            bottomAdLocation = site4;
        }
        // The middle ad ends with place code 5 and the bottom ad with 6, as in handleStayTimes.
        if (!isMiddleShow && middleAdStayStart != 0) {
            EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "" + 5, System.currentTimeMillis() - middleAdStayStart);
            middleAdStayStart = 0;
        }

        if (!isBottomShow && bottomAdStayStart != 0) {
            EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "" + 6, System.currentTimeMillis() - bottomAdStayStart);
            bottomAdStayStart = 0;
        }
    }

    /**
     * Nothing is sent when isExp is false or the account is VIP, so ad events below are counted
     * only for non-VIP users.
     */
    private void notifAdEvent(IEVENT_TAG eventTag, boolean isExp, String place) {
        if (isExp) {
            if (AccountProvider.getInstance().getIsVip()) {
                return;
            }
            EventManager.getInstance().notifEvent(eventTag, place);
        }
    }

    /**
     * Returns null when the context is not itself an Activity, for example a ContextWrapper around
     * one. Callers such as dealRequestError treat null as "not showing".
     */
    public Activity getActivity() {
        Context context = getContext();
        if (context instanceof Activity) return (Activity) context;
        return null;
    }

    /**
     * The 15-day control is marked config-changed before both forecast controls reload their
     * settings. A full forced re-measure and recount follows because the cards' heights may
     * change.
     */
    public void updateHour24Day15() {
        MJWhetherViewControl day15Control = adapter.getViewControl(CardType.FORECAST_15_DAYS);
        if (day15Control != null) {
            WeatherDay15ViewNewControl controlNew = (WeatherDay15ViewNewControl) day15Control;
            day15Control.mConfigChanged = true;
            controlNew.updateConfig();
        }
        MJWhetherViewControl hour24Control2 = adapter.getViewControl(CardType.FORECAST_24_HOURS);
        if (hour24Control2 != null) {
            WeatherHour24ViewNewControl hour24Control2New = (WeatherHour24ViewNewControl) hour24Control2;
            hour24Control2New.updateConfig();
        }
        initItemHeight(true, true, true);
        getPositions();
    }

    /**
     * The adapter is torn down before the presenter.
     */
    public void onDestroy() {
        if (adapter != null) adapter.onDestroy();
        getPresenter().onDestroy();
    }

    /**
     * 统计已进入可视区的卡片数(feedsVisibleCount)与已滑出可视区上方的卡片数(feedsAboveCount)
     */
    private void getPositions() {
        // aboveScreen is the distance from the top of the first card to the bottom of the usable
        // screen, i.e. how much list content lies above that bottom edge. The ad above the 24-hour
        // card is used when visible, otherwise the two-day card, otherwise the cached
        // aboveHour24AdTop.
        int aboveScreen;
        MJViewControl beforeFeeds1View = adapter.getViewControl(CardType.ABOVE_24_HOUR_AD);
        MJViewControl beforeFeeds2View = adapter.getViewControl(CardType.TWO_DAYS_FORECAST);
        aboveScreen = usableHeight - aboveHour24AdTop;
        if (beforeFeeds1View != null && beforeFeeds1View.getView() != null && beforeFeeds1View.getView()
                .getVisibility() == VISIBLE) {
            int[] site1 = new int[2];
            beforeFeeds1View.getView().getLocationOnScreen(site1);
            aboveScreen = usableHeight - site1[1];
        } else if (beforeFeeds2View != null && beforeFeeds2View.getView() != null) {
            int[] site1 = new int[2];
            beforeFeeds2View.getView().getLocationOnScreen(site1);
            aboveScreen = usableHeight - site1[1];
        }
        // Both counts restart from 0 on every call, so stale values never carry over.
        feedsAboveCount = 0;
        feedsVisibleCount = 0;

        // The first card has not scrolled above the list area, so nothing is above and only the
        // visible cards are counted.
        if (aboveScreen <= visibleListHeight) {
            for (int value : itemOffsets) {
                if (aboveScreen > value) {
                    feedsVisibleCount++;
                }
                // Offsets never decrease, so the first offset at or beyond aboveScreen ends the
                // count.
                if (aboveScreen <= value) {
                    return;
                }
            }
            return;
        }
        // start is how far the content has scrolled past the list top. For example, with
        // aboveScreen 2514 and visibleListHeight 2016, start is 498. Offsets 145, 145 and 490 are
        // all below 498, so three cards count as above, and every offset under 2514 counts as
        // visible.
        int start = aboveScreen - visibleListHeight;
        for (int value : itemOffsets) {
            if (aboveScreen > value) {
                feedsVisibleCount++;
            }
            if (start > value) {
                feedsAboveCount++;
            }
            if (start <= value && aboveScreen <= value) {
                break;
            }
        }
    }

    /**
     * Deferred measuring from showWeatherData runs first, so onEnter, crystalAdControl and
     * eventPageChange use fresh counts. Video and crystal ads are resumed before the show
     * recording and visibility checks.
     */
    public void onSheetExpanded() {
        sheetExpanded = true;
        if (pendingItemRefresh) {
            initItemHeight(true, true, true);
            getPositions();
        }
        gdtVideoControl(GDTVideoControlType.ONRESUME);
        crystalAdControl(true);
        onEnter();
        eventPageChange();
    }

    /**
     * Pauses video, stops the adapter's bottom video, flushes timers and ad recording through
     * onExit, then forgets forecast positions so the next expand re-reports them.
     */
    public void onSheetCollapsed() {
        sheetExpanded = false;
        gdtVideoControl(GDTVideoControlType.ONPAUSE);
        if (adapter != null) {
            adapter.stopBottomVideo();
        }
        onExit();
        crystalAdControl(false);
        resetLocations();
    }

    /**
     * Passes the current counts and the adShowRecorded flag to the adapter, then zeroes timers so
     * visibility tracking can start new ones.
     */
    public void onEnter() {
        if (adapter != null) adapter.recordAdShow(feedsAboveCount, feedsVisibleCount, adShowRecorded);
        handleStayTimes(true);
    }

    /**
     * Resets the recorded flag and records with counts 1 and 0, as createAdapter does. It then
     * flushes timers and tells MainPageCardManager the page for this city was left.
     */
    public void onExit() {
        adShowRecorded = false;
        if (adapter != null) adapter.recordAdShow(1, 0);
        handleStayTimes(false);
        MainPageCardManager.INSTANCE.onExit(getCityArea());
    }

    /**
     * The adapter receives the resume or pause flag together with the latest card counts from
     * getPositions.
     */
    public void crystalAdControl(boolean onResume) {
        if (adapter != null) {
            adapter.crystalAdControl(onResume, feedsAboveCount, feedsVisibleCount);
        }
    }

    /**
     * Forwards the video control command to the adapter; nothing happens before the adapter
     * exists.
     */
    private void gdtVideoControl( GDTVideoControlType controlType) {
        if (adapter != null) {
            adapter.gdtVideoControl(controlType);
        }

    }
}
