/*
 * Shows one city's weather as a vertical RecyclerView of cards inside a multi-status layout,
 * driven by a WeatherPagePresenter that onCreateView builds before the list and adapter. The
 * presenter sends cards to showWeatherData, failures to dealRequestError and dealLocationError,
 * and location problems to the prompt methods. Each prompt method first dismisses whatever the
 * single dialog field still shows before building its own. The scroll listener keeps totalScrollY
 * as a pixel offset. On idle, the stay-time and exposure checks compare that offset against
 * windows built from measured card heights and send statistics events. The host drives timers
 * through onEnter/onExit, onResume/onPause and onSelected.
 */
package com.dradenix.mjweather.weather;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.card.mainpage.MainPageCardManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.mjad.enumdata.GDTVideoControlType;
import com.dradenix.mjad.tab.TabAdRequestManager;
import com.dradenix.mjad.util.WeatherFeedsTopManager;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.common.MultipleStatusLayoutImpl;
import com.dradenix.mjweather.common.SingleStatusLoadingImpl;
import com.dradenix.mjweather.mjb.LocationPermissionManager;
import com.dradenix.mjweather.mjb.WeatherDay15ViewNewControl;
import com.dradenix.mjweather.mjb.WeatherHour24ViewNewControl;
import com.dradenix.mjweather.weather.adapter.WeatherListAdapter;
import com.dradenix.mjweather.weather.control.FeedsListViewControl;
import com.dradenix.mjweather.weather.control.FeedsSingleChannelControl;
import com.dradenix.mjweather.weather.control.IFeedsControl;
import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.mjweather.weather.control.PagerConstraintLayout;
import com.dradenix.mjweather.weather.control.WeatherAboveForecastDayAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherAboveForecastHourAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherBottomAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherIndexViewControl;
import com.dradenix.mjweather.weather.control.WeatherMiddleAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherServiceCardViewControl;
import com.dradenix.mjweather.weather.view.IndexListView;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.mvpframe.IMJMvpView;
import com.dradenix.mvpframe.delegate.AbsStatusViewDelegate;
import com.dradenix.mvpframe.delegate.ILoadingCallback;
import com.dradenix.mvpframe.delegate.IStatusLoad;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.pulltorefresh.IFeedsTopChecker;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.router.SecurityDialogActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.FunctionStat;
import com.dradenix.statistics.IEVENT_TAG;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.viewcontrol.CardType;
import com.dradenix.viewcontrol.MJViewControl;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.webview.BrowserActivity;

import java.util.List;

import moji.com.mjweather.R;

import org.json.JSONObject;

/**
 * Acts as the presenter's view (IMJMvpView, IWeatherPageView) and answers feeds-at-top queries
 * (IFeedsTopChecker) through isFeedsTop.
 */
public class WeatherPageView extends MJMultipleStatusLayout implements IMJMvpView, IWeatherPageView, IFeedsTopChecker {
    public static final String[] LOCATION_GROUP = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * Must exist before setUpOnCreateView runs, because createAdapter passes getPresenter() and
     * getCityArea() to the adapter.
     */
    protected WeatherPagePresenter mPresenter;
    private WeatherListAdapter adapter;
    /**
     * Set by the host; gates notifyFeeds, showBannerAdData and onConfigurationChanged, and is what
     * isShowContentView reports.
     */
    private boolean isCurrentFragment;
    /**
     * Created lazily by onFirstPositionChanged; onWeatherScrolled uses it without a null check, so
     * onFirstPositionChanged must have run earlier.
     */
    private ProcessPrefer processPrefer;
    /**
     * 65dp in pixels, subtracted from the first child's measured height in computeAlpha so the
     * fade ends before the card fully leaves.
     */
    private int collapseDistance;
    private float topBarHeight;
    private float tabBarHeight;
    private float titleBarBaseHeight;
    /**
     * Screen height minus topBarHeight and tabBarHeight; getFeedsAlpha treats its first quarter as
     * the zone near the top.
     */
    private float contentHeight;
    /**
     * Package-private so WeatherPageView$5 and WeatherPageView$6 can dismiss it; it holds
     * whichever prompt was built last, and onDetachedFromWindow closes it.
     */
    MJDialog dialog;
    /**
     * Cached adapter positions of the first and last visible items, refreshed on idle scroll,
     * onEnter, notifyDragging, onSelected and scrollToTop, and read by the ad-recording calls.
     */
    private int firstVisiblePos;
    private int lastVisiblePos;
    private int scrollState;
    /**
     * Pixel distance scrolled from the list top, computed by getTotalScroll; every exposure window
     * in this class is compared against it.
     */
    private int totalScrollY;
    /**
     * Start of the current feeds stay in milliseconds; 0 means no stay is being timed.
     */
    private long feedsStartTime;
    private AbsStatusViewDelegate statusViewDelegate;
    /**
     * Last valid first-visible position, compared with slideStartPosition to choose the up or down
     * slide event.
     */
    private int lastFirstPosition = 0;
    /**
     * Set at the end of locationClosed even when the Activity was finishing and nothing was shown,
     * so that prompt is built at most once per view.
     */
    private boolean locationClosedShown = false;
    /**
     * Set only when the low-accuracy variant of locationWifiClosed was actually shown; later
     * low-accuracy calls then return early.
     */
    private boolean accuracyLowShowed = false;
    /**
     * Set by any scroll state change or mirrored scroll; notifyDragging returns early once the
     * list is idle and this is true.
     */
    private boolean userScrolled = false;
    /**
     * When true, onResume skips the exposure reset, and onScrolled and onWeatherScrolled pass the
     * state on to statistics and ad recording.
     */
    private boolean adExpanded = false;
    /**
     * Raised by dealRequestError and dealLocationError, cleared by showContentView; bindingCityID
     * uses it to leave the error screen when cached weather exists.
     */
    private boolean inErrorState = false;
    /**
     * Result of the last presenter loadWeatherData call; weatherUIHasData also counts adapter
     * items.
     */
    private boolean weatherDataLoaded = false;
    /**
     * Cards held back by showWeatherData while the feeds card sits at the top; scrollToTop(true)
     * applies them and clears this field.
     */
    private List<BaseCard> pendingCards = null;
    /**
     * Pixel sizes measured from card views; 0 means unmeasured or hidden, and several getters
     * re-measure only while their value is still 0.
     */
    private int viewportHeight = 0;
    private int above24HourAdHeight = 0;
    private int above15DayAdHeight = 0;
    private int middleAdHeight = 0;
    private int bottomAdHeight = 0;
    private int weatherCardHeight = 0;
    private int indexHeight = 0;
    private int hour24ScrollRange = 0;
    private int day15ScrollRange = 0;
    /**
     * Scroll offsets derived from the sizes above; day15EndY is day15MaxY plus day15ScrollRange,
     * and while it is 0 checkCardExposure and eventWeatherCard skip their checks.
     */
    private int hour24MaxY = 0;
    private int day15MaxY = 0;
    private int day15EndY = 0;
    /**
     * One-shot flag so the new-tab feeds event is sent once per view.
     */
    private boolean feedsTabShown = false;
    private IndexListView listView;
    /**
     * First-visible position when a slide began; -1 means no slide is pending, and
     * onWeatherScrolled resets it after reporting.
     */
    private int slideStartPosition = -1;
    /**
     * totalScrollY at the previous idle state; checkCardExposure(false) skips work when the offset
     * has not changed since then.
     */
    private int lastTotalScrollY = 0;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Previous scroll state, so an idle-to-idle change does not rerun onWeatherScrolled.
        private int lastScrollState;

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int nFirstVisiblePos = 0;
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof LinearLayoutManager) {
                nFirstVisiblePos = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
            }
            // Updates totalScrollY and viewportHeight first so that computeAlpha, reached through
            // onFirstPositionChanged, sees the current layout.
            getTotalScroll();
            onFirstPositionChanged(nFirstVisiblePos, false);
            // Records the position where this slide started; it stays fixed until
            // onWeatherScrolled reports the slide and resets it to -1.
            if (-1 == slideStartPosition) {
                slideStartPosition = nFirstVisiblePos;
            }
            // Skips negative positions (no item found) so lastFirstPosition always names a real
            // item.
            if (nFirstVisiblePos >= 0 && lastFirstPosition != nFirstVisiblePos) {
                lastFirstPosition = nFirstVisiblePos;
            }
            FunctionStat.instance().slideWeather(!adExpanded);
        }

        private boolean canHandleScroll() {
            return true;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            scrollState = newState;
            // Any state change clears adShowFlag, so the next onEnter records ads without the flag
            // set by scrollToTop.
            adShowFlag = false;
            userScrolled = true;


            if (newState == RecyclerView.SCROLL_STATE_IDLE && canHandleScroll()) {
                getTotalScroll();
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    firstVisiblePos = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
                    lastVisiblePos = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                }

                // Away from the feeds top, a transition into idle runs the full exposure and slide
                // handling; at the feeds top, or on idle-to-idle, only the bottom video is
                // stopped, and only if the offset moved.
                if (!isFeedsTop() && lastScrollState != newState) {
                    onWeatherScrolled(false, 0);
                } else if (Math.abs(totalScrollY - lastTotalScrollY) > 0) {
                    adapter.stopBottomVideo(firstVisiblePos, lastVisiblePos);
                }
                // Saved after onWeatherScrolled, so checkCardExposure inside it still compares
                // against the previous idle offset.
                lastTotalScrollY = totalScrollY;
            }
            lastScrollState = newState;
        }
    };
    /**
     * Stay-timer start times in milliseconds; 0 means the timer is not running, and
     * recordStayDuration(true) zeroes all five.
     */
    private long day15StayStart = 0;
    private long hour24StayStart = 0;
    private long adStayStart = 0;
    private long middleAdStayStart = 0;
    private long bottomAdStayStart = 0;
    /**
     * Paired report gates for the bottom and middle ads: the flag gates the type "1" show event
     * and the first-show value gates the type "0" event; both reset to true when the ad leaves its
     * window or resetAdFlags runs.
     */
    private boolean bottomAdFirstShow = true;
    private boolean bottomAdFlag = true;
    private boolean middleAdFirstShow = true;
    private boolean middleAdFlag = true;
    /**
     * Passed to recordAdShow in onEnter; scrollToTop sets it, and scroll changes, attach and exit
     * clear it.
     */
    private boolean adShowFlag = false;
    /**
     * Set on window attach, onEnter and onResume; cleared on detach, onExit and onPause;
     * notifyFeeds requires it.
     */
    private boolean isAttached = false;
    private boolean isWeatherTab = true;

    /**
     * Every constructor runs onCreateView, so the presenter, list and adapter exist once
     * construction returns.
     */
    public WeatherPageView(Context context) {
        super(context);
        onCreateView(context);
    }

    public WeatherPageView(@NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        onCreateView(context);
    }


    public WeatherPageView(@NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreateView(context);
    }

    /**
     * Rebinds this page to a city: the presenter is initialised first so getWeatherData returns
     * that city's cached weather, the adapter learns the city, and the adapter is re-attached if
     * the list holds another one.
     */
    public void bindingCityID(AreaInfo mCurrLocation, boolean isChange) {
        MJLogger.i("WeatherPageFragment", "WeatherPageView bindingCityID :" + mCurrLocation);
        getPresenter().onInitData(mCurrLocation);
        adapter.updateCityInfo(mCurrLocation);
        RecyclerView.Adapter lvAdapter = listView.getAdapter();

        if (lvAdapter != adapter) {
            listView.setAdapter(adapter);
        }
        Weather cityWeather = getPresenter().getWeatherData();
        if (cityWeather != null) {
            // Cached weather lets the scene assets for its icon and day/night state load right
            // away, and leaves the error screen if one is up.
            MJSceneManager.getInstance().loadAssetsAsync(cityWeather.mDetail.mCondition.mIcon, cityWeather.mDetail.isDay());
            if (isInErrorState()) {
                showContentView();
            }
        } else if (!isChange) {
            resetList();
        }
        if (isChange) {
            resetList();
        }
        // The result feeds weatherUIHasData, which reports whether the page has anything to show.
        weatherDataLoaded = getPresenter().loadWeatherData();
    }

    public void checkFeeds() {
    }

    /**
     * getFeedsAlpha lies strictly between 2 and 3 only when the feeds card top is above 0 and
     * below a quarter of contentHeight. Example: contentHeight 1848 gives a quarter of 462, and a
     * top of 231 gives 2.5, so the feeds-top status is set for this city.
     */
    public void checkFeedsWhenAdClose() {
        float alpha = getFeedsAlpha();
        if (alpha > 2 && alpha < 3) {
            WeatherFeedsTopManager.INSTANCE.updateFeedsTopStatus(getPresenter().getCurrentCityArea(), true);
        }
    }

    /**
     * Like bindingCityID, but it always clears the list, shows a one-second loading state when
     * nothing was loaded, and then refreshes if this is the current city.
     */
    public void clearCurrDataSetLoading(final AreaInfo mCurrLocation) {
        MJLogger.i("WeatherPageFragment", "WeatherPageView clearCurrDataSetLoading :" + mCurrLocation);
        getPresenter().onInitData(mCurrLocation);
        resetList();
        weatherDataLoaded = getPresenter().loadWeatherData();
        if (!weatherDataLoaded) {
            showLoading(getContext().getString(R.string.loading), 1000L);
        }
        refreshIfCurrent();
    }

    /**
     * Called with true on attach and false on detach, using the cached visible range.
     */
    public void crystalAdControl(boolean visibility) {
        if (adapter != null) {
            adapter.crystalAdControl(visibility, firstVisiblePos, lastVisiblePos);
        }
    }

    @Override
    public void dealLocationError(int errorCode) {
        // Treats a VISIBLE page as the selected city; only then, and with an Activity host, is the
        // error state raised, and no status view is shown here.
        boolean isCurrentCity = getVisibility() == VISIBLE;
        if (isCurrentCity && getActivity() != null) {
            inErrorState = true;
        }
    }

    @Override
    public void dealRequestError(MJException e) {
        boolean isCurrentCity = getVisibility() == VISIBLE;
        if (!isCurrentCity || getActivity() == null) {
            return;
        }
        //当前选中的城市才显示
        inErrorState = true;
        // Network failures show the no-network view, server, parse and 602 codes show the
        // server-error view, 603 shows the no-data view, and any other code shows the generic
        // view; every branch retries through retryRefresh.
        int nErrorId = e.getCode();
        switch (nErrorId) {
            case MJException.NO_NETWORK:
            case MJException.NET_FAIL:
                showStatusView(R.drawable.view_icon_no_network_light, getResources().getString(R.string.network_unaviable), "", 0, getResources().getString
                        (R.string.click_retry), 0.35f, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retryRefresh();
                    }
                });
                break;
            case MJException.SERVER_ERROR:
            case MJException.PARSE_ERROR:
            case 602:
                showServerErrorView(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retryRefresh();
                    }
                });
                break;
            case 603:
                showStatusView(R.drawable.view_icon_no_network_light, getResources().getString(R.string.server_no_data), "", 0, getResources().getString(R.string.click_retry), 0.35f,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                retryRefresh();
                            }
                        });
                break;
            default:
                showStatusView(R.drawable.view_icon_no_network, getResources().getString(R.string.no_network), "", 0, getResources().getString(R.string.click_retry), 0.35f,
                        new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retryRefresh();
                    }
                });
        }
    }

    @Override
    public void dealResponseResult(IResult result, boolean isCurrentCity) {
        if (!isCurrentCity) {
            return;
        }
        // The toast text comes from the result's description, and only the current city shows it.
        ToastTool.showToast(result.getDesc());
    }

    public void destroyShareBitmap() {
        if (adapter != null) {
            adapter.destroyShareBitmap();
        }
    }

    public void doRefresh(boolean isAuto, WeatherUpdater.UPDATE_TYPE type) {
        getPresenter().doRefresh(isAuto, type);
    }

    public void event15DaysTitleAd() {
        if (adapter == null) {
            return;
        }
        // The title ad request gets -1 as the city id when no area is bound; nothing is requested
        // while the 15-day card is absent.
        WeatherDay15ViewNewControl day15ViewNewControl = (WeatherDay15ViewNewControl) adapter.getViewControl(CardType.FORECAST_15_DAYS);
        AreaInfo currentAreaInfo = getCityArea();
        if (day15ViewNewControl != null) {
            MJLogger.d("15days_title_icon", "from tab切换 WeatherPageView请求");
            day15ViewNewControl.loadTitleAdData(currentAreaInfo == null ? -1 : currentAreaInfo.cityId);
        }
    }

    public void eventFeedCard() {
        // Refreshes whichever of the two feeds control types is in the list; any other control
        // type is left alone.
        MJWhetherViewControl feedsListView = adapter.getViewControl(CardType.FEEDS_LIST);
        if (feedsListView == null) {
            return;
        }
        if (feedsListView instanceof FeedsListViewControl) {
            ((FeedsListViewControl) feedsListView).refresh();
        } else if (feedsListView instanceof FeedsSingleChannelControl) {
            ((FeedsSingleChannelControl) feedsListView).refresh();
        }
    }

    public void eventFeedbackEntranceShow() {
    }

    public void eventFeedbackEntranceShow(AreaInfo areaInfo) {
    }

    public void eventMainPage() {
    }

    /**
     * Resets the ad gates so ads report again on the new page. checkCardExposure(true) bypasses
     * the unchanged-offset check. It already ends with checkAdExposure, so this call covers only
     * the case where day15EndY is still unmeasured.
     */
    public void eventPageChange() {
        resetAdFlags();
        checkCardExposure(true);
        notifyAdvertisement();
        if (day15EndY == 0) {
            checkAdExposure();
        }
    }

    public void eventTopBanner() {
    }

    public void eventTopBannerScroll() {

    }

    /**
     * When needCheckAd is set, the offset, 15-day geometry and middle-ad height are refreshed
     * first. The weather card is then given day15EndY + middleAdHeight as its start offset,
     * matching the windows in checkCardExposure. Nothing is sent until day15EndY is known.
     */
    public void eventWeatherCard(boolean needCheckAd) {
        WeatherServiceCardViewControl cardViewControl = (WeatherServiceCardViewControl) adapter.getViewControl(CardType.WEATHER_CARD);

        if (needCheckAd) {
            getTotalScroll();
            getDay15Max();
            getMiddleADHeight();
        }
        if (cardViewControl != null) {
            if (day15EndY != 0) {
                cardViewControl.eventWeatherCard(day15EndY + middleAdHeight, viewportHeight, totalScrollY, needCheckAd);
            }
        }

    }

    public void feedsToTop() {
        // Uses the same guards as getFeedRootView: more than three items, a first visible position
        // above 1, and a feeds view with a parent; only then is IFeedsControl asked to scroll.
        if (adapter == null || adapter.getItemCount() <= 3 || listView.getFirstVisiblePosition() <= 1) {
            return;
        }
        MJViewControl feedsViewControl = adapter.getViewControl(CardType.FEEDS_LIST);
        if (feedsViewControl == null || feedsViewControl.getView() == null || feedsViewControl.getView().getParent() == null) {
            return;
        }
        if (feedsViewControl instanceof IFeedsControl) {
            IFeedsControl feedsViewControl1 = (IFeedsControl) feedsViewControl;
            feedsViewControl1.scrollToTop();
        }
    }

    public void gdtVideoControl(GDTVideoControlType type) {
        if (null != adapter) {
            adapter.gdtVideoControl(type);
        }
    }

    /**
     * Returns the Activity only when the view's context is one; a wrapped context yields null,
     * which the prompt methods treat as nothing to show.
     */
    public Activity getActivity() {
        if (getContext() instanceof Activity) {
            return (Activity) getContext();
        }
        return null;
    }

    public AreaInfo getCityArea() {
        return getPresenter().getCurrentCityArea();
    }

    @Override
    public RecyclerView getListView() {
        return listView;
    }

    @Override
    public Context getMJContext() {
        // Prefers the Activity of the short main fragment when the presenter finds one for this
        // Activity.
        Fragment shortMainFragment = getPresenter().getShortMainFragment(getActivity());
        if (shortMainFragment != null) {
            return shortMainFragment.getActivity();
        }
        return getActivity();
    }

    public WeatherPagePresenter getPresenter() {
        return mPresenter;
    }

    public void getShareBitmap(WeatherListAdapter.WeatherShareImgListener imgListener) {
        adapter.getShareBitmap(imgListener);
    }

    @Override
    public void handleLocationPermission() {
        // Shows the precise-location prompt only when coarse is granted and fine is not; with
        // neither, or with fine granted, nothing happens.
        if (!EasyPermissions.hasPermissions(getContext(), "android.permission.ACCESS_FINE_LOCATION")
                && EasyPermissions.hasPermissions(getContext(), "android.permission.ACCESS_COARSE_LOCATION")) {
            showPreciseLocationPrompt();
        }
    }

    @Override
    public boolean hasAccuracyLowShowed() {
        return accuracyLowShowed;
    }

    @Override
    public void hideLoading() {
        if (statusViewDelegate != null) {
            statusViewDelegate.hideLoading();
        }
    }

    @Override
    public boolean isFeedsTop() {
        // True once the feeds card's top reaches the list top (0 or above it); false when
        // getFeedRootView finds no attached feeds card.
        View feedsRootView = getFeedRootView();
        return feedsRootView != null && feedsRootView.getTop() <= 0;
    }

    public boolean isFeedsTouched() {
        View feedsRootView = getFeedRootView();
        if (null != feedsRootView) {
            // Reads the touch state of the pager inside the feeds card; false when there is no
            // feeds card or no pager.
            PagerConstraintLayout pager = feedsRootView.findViewById(R.id.feed_pager_layout);
            if (null == pager) {
                return false;
            }
            return pager.isTouched();
        }
        return false;
    }

    public boolean isInErrorState() {
        return inErrorState;
    }

    @Override
    public boolean isShowContentView() {
        return isCurrentFragment;
    }

    /**
     * Reads the cached offset, so it reflects the last getTotalScroll call rather than the live
     * layout.
     */
    public boolean isWeatherScrollToTop() {
        return totalScrollY == 0;
    }

    public void jumpToSystemPermissionSetting() {
        if (getActivity() != null) {
            NavigationManager.gotoPermissionSetting(getActivity(), LocationPermissionManager.REQUEST_CODE_SETTING_PERMISSION_FROM_ACTIVITY);
        }
    }

    @Override
    public void locationClosed() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // One-shot per view: once locationClosedShown is set, later calls return before any dialog
        // is built.
        if (locationClosedShown) {
            return;
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_open_location_service, null);
        TextView okView = dialogView.findViewById(R.id.open_location_positive);
        TextView cancelView = dialogView.findViewById(R.id.open_location_negative);
        View closeView = dialogView.findViewById(R.id.open_location_close);

        final MJDialog locationClosedDialog = new MJDialogCustomControl.Builder(activity).customView(dialogView).needBg(false).build();
        locationClosedDialog.setCancelable(false);
        locationClosedDialog.setCanceledOnTouchOutside(false);
        
        // The open button resolves a handler for the system location settings first and starts it
        // in a new task; with no handler, or if starting throws, a long toast explains the
        // failure.
        okView.setOnClickListener(v -> {
            locationClosedDialog.dismiss();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSOPEN_CK);
            Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            locationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName componentName = locationIntent.resolveActivity(getActivity().getPackageManager());
            if (componentName != null) {
                try {
                    locationIntent.setComponent(componentName);
                    getActivity().startActivity(locationIntent);
                    return;
                } catch (Throwable e) {
                    MJLogger.e("WeatherPageFragment", e);
                }
            }
            PatchedToast.makeText(getActivity(), com.garvenia.area.R.string.open_location_setting_failed, Toast.LENGTH_LONG).show();
        });

        // The cancel text and close icon share this listener and are told apart by identity to log
        // different events.
        View.OnClickListener onClickListener = view -> {
            locationClosedDialog.dismiss();
            if (view == cancelView) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCANCEL_CK);
            } else if (view == closeView) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCLOSE_CK);
            }
        };
        cancelView.getPaint().setUnderlineText(true);
        cancelView.setOnClickListener(onClickListener);
        closeView.setOnClickListener(onClickListener);


        // The ad request manager's location-closed flag stays true only while this dialog is up:
        // it is set after show and cleared on any dismiss.
        locationClosedDialog.setOnDismissListener(dialog -> TabAdRequestManager.INSTANCE.setShowLocationClosed(false));
        // Stored in the shared field so the next prompt or onDetachedFromWindow can dismiss it.
        dialog = locationClosedDialog;
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog.show();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPS_SW);
            TabAdRequestManager.INSTANCE.setShowLocationClosed(true);
        }

        // Set even when show was skipped because the Activity was finishing.
        locationClosedShown = true;
    }

    @Override
    public void locationWifiClosed(boolean wifiClosed) {
        if (getActivity() == null) {
            return;
        }
        // A Wi-Fi-closed notice can appear on every call; the low-accuracy notice returns early
        // once it has been shown.
        if (!wifiClosed && accuracyLowShowed) {
            return;
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        MJDialogDefaultControl.Builder builder = new MJDialogDefaultControl.Builder(getActivity());
        if (wifiClosed) {
            builder.title(com.garvenia.area.R.string.location_failed_wifi_closed)
                    .content(com.garvenia.area.R.string.location_failed_wifi_closed_notice);
        } else {
            builder.title(com.garvenia.area.R.string.location_accuracy_low)
                    .content(com.garvenia.area.R.string.location_accuracy_low_notice);
        }

        // Both variants use the same buttons; the positive one opens Wi-Fi settings in a new task
        // and falls back to a toast when no handler resolves or starting throws.
        builder.negativeText(android.R.string.cancel)
                .positiveText(com.garvenia.area.R.string.location_accuracy_open_setting)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                        Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        wifiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ComponentName componentName = wifiIntent.resolveActivity(getActivity().getPackageManager());
                        if (componentName != null) {
                            try {
                                wifiIntent.setComponent(componentName);
                                getActivity().startActivity(wifiIntent);
                                return;
                            } catch (Throwable e) {
                                MJLogger.e("WeatherPageFragment", e);
                            }
                        }
                        PatchedToast.makeText(getActivity(), com.garvenia.area.R.string.location_accuracy_open_failed, Toast.LENGTH_LONG).show();
                    }
                })
                .cancelable(false)
                .canceledOnTouchOutside(false);

        MJDialog wifiClosedDialog = builder.build();
        dialog = wifiClosedDialog;
        dialog.setOnDismissListener(dialog1 -> TabAdRequestManager.INSTANCE.setShowLocationWifiClosed(false));
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog.show();
            TabAdRequestManager.INSTANCE.setShowLocationWifiClosed(true);
            // accuracyLowShowed changes only when the dialog was actually shown, so a finishing
            // Activity does not suppress the next low-accuracy notice.
            if (!wifiClosed) {
                accuracyLowShowed = true;
            }
        }
    }

    @Override
    public void noLocationPerm() {
        if (getActivity() == null) {
            return;
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Unlike locationClosed, this prompt has no one-shot guard and is rebuilt on every call.
        dialog = new MJDialogDefaultControl.Builder(getActivity())
                .title(R.string.no_location_permission)
                .content(R.string.no_location_permission_notice)
                .negativeText(R.string.cancel)
                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONEXPLAINTIPSCLOSE_CK);
                    }
                })
                .positiveText(R.string.open_location_permission)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                        // The positive button opens an explanation page in BrowserActivity, routed
                        // through SecurityDialogActivity rather than started directly.
                        Intent openIntent = new Intent(getActivity(), BrowserActivity.class);
                        openIntent.putExtra("title", getActivity().getResources().getString(R.string.how_open_location_permission));
                        openIntent.putExtra("target_url", "http://cdn.weather.example/webpush/h5/app/position/position04.html");
                        SecurityDialogActivity.open(getActivity(), openIntent);
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONEXPLAINTIPSOPEN_CK);
                    }
                })
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .build();
        dialog.setOnDismissListener(dialog1 -> TabAdRequestManager.INSTANCE.setShowNoLocationPerm(false));
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog.show();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONEXPLAINTIPS_SW);
            TabAdRequestManager.INSTANCE.setShowNoLocationPerm(true);
        }
    }

    @Override
    public void notifyDialog() {
    }

    /**
     * Returns when the list is idle after a real user scroll; otherwise it forces the idle state,
     * refreshes the offset and positions, and re-runs the alpha computation.
     */
    public void notifyDragging() {
        if (RecyclerView.SCROLL_STATE_IDLE == scrollState && userScrolled) {
            return;
        }
        scrollState = RecyclerView.SCROLL_STATE_IDLE;
        getTotalScroll();
        firstVisiblePos = listView.getFirstVisiblePosition();
        onFirstPositionChanged(firstVisiblePos, true);
    }

    public void notifyFeeds() {
        if (!isCurrentFragment) {
            return;
        }
        if (!isAttached) {
            return;
        }
        // Requires a current, attached and VISIBLE page with a feeds card whose tab indicator
        // exists before any feeds timing happens.
        boolean isCurrentCity = getVisibility() == VISIBLE;
        if (!isCurrentCity) {
            return;
        }
        View rootView = getFeedRootView();
        if (rootView == null) {
            return;
        }
        View tabLayout = rootView.findViewById(R.id.indicator);
        if (tabLayout == null) {
            return;
        }


        int[] location = new int[2];
        tabLayout.getLocationOnScreen(location);

        // The tab strip counts as on screen above the screen height minus the bottom tab bar and
        // 40sp. Example: 2340 - 150 - 120 = 2070, so an indicator at y 1900 is shown and one at
        // 2100 ends the stay.
        final float thresholdY = DeviceTool.getScreenHeight() - DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height) - DeviceTool.sp2px(40.0f);
        if (location[1] < thresholdY) {

            if (!feedsTabShown) {
                feedsTabShown = true;
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_NEW_TAB);
            }
            // The stay timer starts only if not already running, so repeated calls keep the first
            // start time.
            if (feedsStartTime == 0) {
                feedsStartTime = System.currentTimeMillis();
            }
        } else {
            reportFeedsStay();
        }
    }

    private void notifyStayTime(boolean active) {
        // Starts (true) or stops (false) the weather card's own stay timing; nothing happens when
        // the card is absent.
        WeatherServiceCardViewControl cardViewControl = (WeatherServiceCardViewControl) adapter.getViewControl(CardType.WEATHER_CARD);
        if (cardViewControl != null) {
            cardViewControl.checkStayTime(active);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        getPresenter().onAttachView();
        adShowFlag = false;
        MJLogger.d("WeatherPageFragment", " " + "onResumesss" + isCurrentFragment);
        crystalAdControl(true);
        // Zeroing the feeds timer keeps time spent off-window out of the next stay.
        feedsStartTime = 0;
    }

    public void onCardPreferenceChanged() {
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null && isCurrentFragment) {
            // On a configuration change the feeds-top status of the current page is cleared.
            WeatherFeedsTopManager.INSTANCE.updateFeedsTopStatus(getPresenter().getCurrentCityArea(), false);
        }
    }

    public void onCreateView(Context context) {
        // Inflated with this view as parent and attached, so the list lives inside the
        // multi-status layout.
        View rootView = LayoutInflater.from(context).inflate(R.layout.fragment_weather_list_layout, this, true);
        setLightMode(true);
        setOnRetryClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retryRefresh();
            }
        });
        // Loading uses a single-status implementation, while the other states go through the
        // multi-status implementation that wraps this layout.
        statusViewDelegate = new AbsStatusViewDelegate(getContext()) {
            @Override
            protected IStatusLoad instanceStatusImpl() {
                return new SingleStatusLoadingImpl(WeatherPageView.this.getContext());
            }
        };
        statusViewDelegate.attachStatusImpl(new MultipleStatusLayoutImpl(this));
        // The presenter is created and checked before setUpOnCreateView, because the adapter built
        // there takes the presenter and its city.
        mPresenter = new WeatherPagePresenter(this);
        checkPresenter();
        getPresenter().onCreate();
        setUpOnCreateView(rootView, context);
        // Called directly once the children have been inflated into this layout.
        super.onFinishInflate();
    }

    public void onDestroy() {
        if (adapter != null) {
            adapter.onDestroy();
        }
        getPresenter().onDestroy();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
        getPresenter().onDetachView();
        // Closing the dialog here keeps it from outliving the window the view was attached to.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        crystalAdControl(false);
    }

    /**
     * Re-reads the visible range from the list before recording ads, zeroes the feeds and card
     * stay timers so the visit starts fresh, and starts the weather card's stay.
     */
    public void onEnter() {
        isAttached = true;
        if (adapter != null) {
            if (listView != null) {
                firstVisiblePos = listView.getFirstVisiblePosition();
                lastVisiblePos = listView.getLastVisiblePosition();
            }
            adapter.recordAdShow(firstVisiblePos, lastVisiblePos, adShowFlag);
        }
        checkFeeds();
        feedsStartTime = 0;
        recordStayDuration(true);
        notifyStayTime(true);
    }

    public void onExit() {
        isAttached = false;
        adShowFlag = false;
        if (adapter != null) {
            // Passes a range whose first position exceeds its last, with no ad-show flag, when the
            // page is left.
            adapter.recordAdShow(1, 0);
        }
        // Flushes the feeds stay and every running card and ad timer before leaving, so durations
        // are reported for this visit.
        reportFeedsStay();
        recordStayDuration(false);
        notifyStayTime(false);
        MainPageCardManager.INSTANCE.onExit(getCityArea());
    }

    private void onFirstPositionChanged(int nFirstVisiblePos, boolean scrollByUser) {
        if (processPrefer == null) {
            processPrefer = new ProcessPrefer();
        }

        // Does nothing until a child is laid out; the first child's top, zero or negative when
        // scrolled, is the offset inside the first visible item.
        if (listView.getChildAt(0) != null) {
            int top = listView.getChildAt(0).getTop();
            if (scrollByUser) {
                // Passing this makes onScroll return at once; onScroll acts only when given
                // another page's view, and then mirrors that position.
                onScroll(this, nFirstVisiblePos, top);
            }
            computeAlpha(nFirstVisiblePos, top);
        }
    }

    /**
     * Like onExit, but the weather card timer and ad recording are left alone.
     */
    public void onPause() {
        isAttached = false;
        reportFeedsStay();
        recordStayDuration(false);
    }

    public void onResume(boolean firstResume) {
        isAttached = true;
        feedsStartTime = 0;
        // Later resumes on the weather tab, with ads not expanded, reset the ad gates and re-run
        // the exposure check; the first resume skips this.
        if (!firstResume && isWeatherTab && !adExpanded) {
            eventMainPage();
            resetAdFlags();
            checkCardExposure(true);
        }
        // Zeroes the stay timers without reporting, so time spent paused is not counted.
        recordStayDuration(true);
        if (!firstResume) {
            eventWeatherCard(true);
        }

    }

    /**
     * Mirrors another page's scroll: scroll is the adapter position and alphaTop the first child's
     * top, so scrollToPositionWithOffset puts that item at the same offset here.
     */
    public void onScroll(WeatherPageView firstAlphaView, int scroll, int alphaTop) {
        if (this == firstAlphaView) {
            return;
        }
        if (listView != null) {

            userScrolled = true;
            RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(scroll, alphaTop);
            }
            getTotalScroll();
        }
    }

    /**
     * Syncs the alpha to the current position, then re-checks the weather card with fresh geometry
     * and refreshes the feeds card.
     */
    public void onSelected() {
        firstVisiblePos = listView.getFirstVisiblePosition();
        onFirstPositionChanged(firstVisiblePos, false);
        eventWeatherCard(true);
        eventFeedCard();
    }

    private void onWeatherScrolled(boolean at, int scrolled) {
        // Needs processPrefer from onFirstPositionChanged; -1 is written on every idle scroll
        // handled here.
        processPrefer.setIsScrollWeather(-1);
        checkStayDuration();
        checkCardExposure(false);
        eventTopBannerScroll();
        notifyAdvertisement();
        // When at is true and scrolled is positive, scrolled is a delay in milliseconds before the
        // position is re-read from the list; otherwise the cached position is used at once.
        if (at && scrolled > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listView != null) {
                        onFirstPositionChanged(listView.getFirstVisiblePosition(), true);
                    }
                }
            }, scrolled);
        } else {
            onFirstPositionChanged(firstVisiblePos, true);
        }
        if (!at) {
            adapter.recordAdShowWithFeedTop(firstVisiblePos, lastVisiblePos, adExpanded);
        }
        // Reports a finished slide by comparing end and start positions. Example: starting at 0
        // and ending at 3 sends the slide-up event with "3" and property1 "0"; ending lower sends
        // slide-down; equal positions send nothing and keep the start.
        if (slideStartPosition >= 0 && lastFirstPosition != slideStartPosition) {
            try {
                if (lastFirstPosition > slideStartPosition) {
                    JSONObject object = new JSONObject();
                    object.put("property1", "0");
                    EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_SLIDE_TO_UP, String.valueOf(lastFirstPosition), object);
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_SLIDE_TO_DOWN, String.valueOf(lastFirstPosition));
                }
            } catch (Exception e) {
                MJLogger.e("WeatherPageFragment", e);
            }
            slideStartPosition = -1;
        }
    }

    /**
     * Runs only after checkAdExposure has cleared bottomAdFlag, meaning the bottom ad is in its
     * window. It reports type "0" once per entry, because bottomAdFirstShow stays false until the
     * ad leaves.
     */
    public void recordTop5BottomAdShow() {
        if (bottomAdFlag) {
            return;
        }
        notifyAdShowEvent(EVENT_TAG2.MAIN_WEATHER_BOTTOM_AD_SW, bottomAdFirstShow, "0");
        bottomAdFirstShow = false;
    }

    /**
     * Works like recordTop5BottomAdShow for the middle ad. On the first entry, checkAdExposure
     * sends type "1" with the flag and then type "0" through this method; later idle checks inside
     * the window send neither.
     */
    public void recordTop5MidAdShow() {
        if (middleAdFlag) {
            return;
        }
        notifyAdShowEvent(EVENT_TAG2.MAIN_WEATHER_MID_AD_SW, middleAdFirstShow, "0");
        middleAdFirstShow = false;
    }

    public void scrollToBottom() {
    }

    public void scrollToTop(boolean clean) {
        // Acts only when clean is true; the work is posted so it runs after pending layout and
        // after anything the caller does next.
        if (listView == null || !clean) {
            return;
        }

        listView.post(new Runnable() {

            public void run() {
                firstVisiblePos = 0;
                lastVisiblePos = 1;
                if (adapter != null) {
                    adShowFlag = true;
                    adapter.recordAdShow(firstVisiblePos, lastVisiblePos);
                }

                // Pending cards are applied here, after the ad range is recorded, and then
                // dropped; an empty list is left in the field.
                if (pendingCards == null || (pendingCards.isEmpty())) {
                    return;
                }
                if (adapter != null) {
                    adapter.update(pendingCards);
                }
                pendingCards = null;
            }
        });
    }

    public void setAvatarAlphaHorizontalScroll(float dest) {
    }

    public void setHomePageCanScroll(boolean isExpand) {
    }

    public void setIsCurrentFragment(boolean isCurrent) {
        this.isCurrentFragment = isCurrent;
    }

    public void setIsWeatherTab(boolean isWeatherTab) {
        this.isWeatherTab = isWeatherTab;
    }

    protected void setUpOnCreateView(final View rootView, Context context) {

        // A null context returns before the list is found, leaving listView null.
        if (context == null) {
            return;
        }

        listView = rootView.findViewById(android.R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        collapseDistance = DeviceTool.dp2px(65);

        titleBarBaseHeight = DeviceTool.dp2px(90);

        int statusBarHeight = DeviceTool.getStatusBarHeight();
        DeviceTool.getDeminVal(R.dimen.main_title_bar_height);
        // Example at 3x density: 90dp is 270px, plus a 72px status bar, gives 342; with a 150px
        // tab bar on a 2340px screen, contentHeight is 1848.
        this.topBarHeight = titleBarBaseHeight + statusBarHeight;
        tabBarHeight = getContext().getResources().getDimension(R.dimen.main_fragment_tab_height);
        // The adapter is created before contentHeight and the listeners, and it is attached to the
        // list inside createAdapter.
        createAdapter();
        contentHeight = DeviceTool.getScreenHeight() - topBarHeight - tabBarHeight;
        setUpListeners();
    }

    @Override
    public void showBannerAdData() {
        // Banner ads load only for the current page and only once the adapter exists.
        if (adapter != null && isCurrentFragment) {
            adapter.loadBannerAdView();
        }
    }

    @Override
    public void showContentView() {
        // Clears the error state before switching views, so bindingCityID no longer treats the
        // page as failed.
        inErrorState = false;
        super.showContentView();
    }

    @Override
    public void showEmptyView(String msg) {
        if (statusViewDelegate != null) {
            statusViewDelegate.showEmptyView(msg);
        }
    }

    @Override
    public void showErrorView(String msg) {
        if (statusViewDelegate != null) {
            statusViewDelegate.showErrorView(msg);
        }
    }

    @Override
    public void showLoading(String msg) {
        if (statusViewDelegate != null) {
            statusViewDelegate.showLoading(msg);
        }
    }

    @Override
    public void showWeatherData(List<BaseCard> cards) {
        // While the feeds card is at the top, incoming cards are held so the list does not jump;
        // only the newest set is kept. Otherwise they are applied at once and any held set is
        // discarded.
        if (isFeedsTop()) {
            pendingCards = cards;
            if (adapter != null) {
                adapter.checkFeedsTop();
            }
        } else {
            pendingCards = null;
            if (adapter != null) {
                adapter.update(cards);
            }
        }
    }

    public void updateFrontTopView() {
    }

    public void updateHour24Day15() {
        MJWhetherViewControl day15Control = adapter.getViewControl(CardType.FORECAST_15_DAYS);
        if (day15Control != null) {
            WeatherDay15ViewNewControl day15ViewControl = (WeatherDay15ViewNewControl) day15Control;
            // Marks the 15-day control's config as changed before updateConfig; the 24-hour
            // control gets updateConfig alone.
            day15Control.mConfigChanged = true;
            day15ViewControl.updateConfig();
        }
        MJWhetherViewControl hour24Control = adapter.getViewControl(CardType.FORECAST_24_HOURS);
        if (hour24Control != null) {
            WeatherHour24ViewNewControl hour24ViewControl = (WeatherHour24ViewNewControl) hour24Control;
            hour24ViewControl.updateConfig();
        }
    }

    @Override
    public void updateParentTitle(Weather weather) {
    }

    public void updateTitleAndBg(boolean isUpdateCurrent) {
    }

    public void updateWeatherAd(boolean isUpdateCurrent) {
        if (adapter != null) {
            adapter.updateAdCard();
        }
        MJLogger.d("zdxbgv22", "请求44444");
        updateTitleAndBg(isUpdateCurrent);
    }

    public void updateWeatherCard(AreaInfo cityId, boolean inBackground) {
    }

    @Override
    public void updateZodiacCard(int zodiac) {
        if (adapter != null) {
            MJLogger.d("zodiacc", "updateZodiacCard: ");
            adapter.updateZodiacCard(zodiac);
        }
    }

    @Override
    public boolean weatherUIHasData() {
        // The page counts as having data when the last load reported success or the adapter holds
        // any item.
        boolean adapterHasData = adapter != null && adapter.getItemCount() > 0;
        return weatherDataLoaded || adapterHasData;
    }

    private void retryRefresh() {
        // Shows loading for one second in every case, but only refreshes when this page's city is
        // the current area.
        showLoading(getContext().getString(R.string.loading), 1000);
        if (getPresenter().getCurrentCityArea() != null && getPresenter().getCurrentCityArea().equals
                (MJAreaManager.getCurrentArea())) {
            getPresenter().doRefresh(false, null);
        }
    }

    private void refreshIfCurrent() {
        // For the current city, cached weather means an automatic refresh delayed by 3000 ms;
        // without a cache, it refreshes immediately.
        if (getPresenter().getCurrentCityArea() != null && getPresenter().getCurrentCityArea().equals(MJAreaManager.getCurrentArea())) {
            if (WeatherProvider.getInstance().getWeather(getPresenter().getCurrentCityArea()) != null) {
                getPresenter().doRefreshDelay(true, null, 3000);

            } else {
                getPresenter().doRefresh(true, null);
            }
        }
    }

    private void reportFeedsStay() {
        if (feedsStartTime == 0) {
            return;
        }
        long stayTime = System.currentTimeMillis() - feedsStartTime;
        // Stays under 200 ms are dropped without reporting, and the timer keeps running.
        if (stayTime < 200) {
            return;
        }
        // One stay is reported twice: as feeds category duration with "1" and as length of stay
        // with "4".
        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_DURATION, "1", stayTime);
        EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "4", stayTime);
        feedsStartTime = 0;
    }

    private void checkAdExposure() {
        // VIP accounts skip all ad exposure reporting.
        if (AccountProvider.getInstance().getIsVip()) {
            return;
        }
        getDay15Max();
        WeatherAboveForecastDayAdViewControl day15AdViewControl = (WeatherAboveForecastDayAdViewControl) adapter.getViewControl(CardType.ABOVE_15_DAYS_AD);
        // The 15-day ad window covers above24HourAdHeight + hour24ScrollRange up to that plus
        // viewportHeight and above15DayAdHeight. Example: 120 + 600 = 720 up to 720 + 1800 + 200 =
        // 2720, so an offset of 1000 is inside.
        int day15AdTop = above24HourAdHeight + hour24ScrollRange;
        int day15AdBottom = viewportHeight + above24HourAdHeight + hour24ScrollRange + above15DayAdHeight;
        // Nothing is judged until the 24-hour range and viewport are measured; an unmeasured
        // layout leaves the flags as they are.
        if (day15AdViewControl != null && day15AdViewControl.getView() != null && hour24ScrollRange > 0 && viewportHeight > 0) {
            if (totalScrollY >= day15AdTop && totalScrollY <= day15AdBottom) {//在可视范围内
                day15AdViewControl.setWeatherPageView(this);
                notifyAdShowEvent(EVENT_TAG2.MAIN_WEATHER_MID_AD_SW, middleAdFlag, "1");
                middleAdFlag = false;
                if (above15DayAdHeight > 0) {
                    recordTop5MidAdShow();
                }
            } else {
                middleAdFirstShow = true;
                middleAdFlag = true;
            }
        }

        WeatherBottomAdViewControl bottomAdViewControl = (WeatherBottomAdViewControl) adapter.getViewControl(CardType.BOTTOM_AD);
        // The bottom ad's top is the sum of every measured card and ad height above it; the window
        // extends one viewport plus the ad's own height past that.
        int bottomAdTop = above24HourAdHeight + hour24ScrollRange + above15DayAdHeight + day15ScrollRange + middleAdHeight + weatherCardHeight + indexHeight;
        int bottomAdBottom = viewportHeight + bottomAdTop + bottomAdHeight;
        if (bottomAdViewControl != null && bottomAdViewControl.getView() != null && bottomAdTop > 0 && viewportHeight > 0) {
            if (totalScrollY >= bottomAdTop && totalScrollY <= bottomAdBottom) {
                bottomAdViewControl.setWeatherPageView(this);
                notifyAdShowEvent(EVENT_TAG2.MAIN_WEATHER_BOTTOM_AD_SW, bottomAdFlag, "1");
                bottomAdFlag = false;
                if (bottomAdHeight > 0) {
                    recordTop5BottomAdShow();
                }
            } else {
                bottomAdFirstShow = true;
                bottomAdFlag = true;
            }
        }
    }

    /**
     * Re-arms all four gates so both ads report again on their next entry.
     */
    private void resetAdFlags() {
        bottomAdFirstShow = true;
        bottomAdFlag = true;
        middleAdFirstShow = true;
        middleAdFlag = true;
    }

    private void notifyAdvertisement() {
        // Sends ad show event "2" whenever the feeds card's top is above the viewport bottom, on
        // every call.
        boolean feedsVisible = isFeedsVisible();
        if (feedsVisible) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_PAGE_ADVERTISEMENT_SW, "2");

        }
    }

    private void checkStayDuration() {
        // Geometry is re-measured only while it is still 0, so cached values persist until a
        // measurement yields 0.
        if (hour24MaxY == 0) {
            getHour24Max();
        }
        if (day15MaxY == 0 || day15EndY == 0) {
            getDay15Max();
        }
        boolean inHour24Range = false;
        // The 24-hour card counts as visible for offsets from hour24MaxY - (viewportHeight -
        // hour24ScrollRange) up to hour24MaxY. Example: 900, 1800 and 600 give [-300, 900]. The
        // show event fires on every call inside the window, and the timer starts once.
        if (hour24MaxY != 0 && viewportHeight != 0 && totalScrollY <= hour24MaxY && totalScrollY >= hour24MaxY - (viewportHeight - hour24ScrollRange)) {
            inHour24Range = true;
            EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_24HOUR_SHOW);
            if (0 == hour24StayStart) {
                hour24StayStart = System.currentTimeMillis();
            }
        }
        boolean inDay15Range = false;
        if (day15MaxY != 0 && viewportHeight != 0 && totalScrollY <= day15MaxY && totalScrollY >= day15MaxY - (viewportHeight - day15ScrollRange)) {
            inDay15Range = true;
            EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_15DAYS_SHOW);
            if (0 == day15StayStart) {
                day15StayStart = System.currentTimeMillis();
            }
        }
        // Leaving a window reports the stay and stops its timer: "2" for the 15-day card and "1"
        // for the 24-hour card.
        if (!inDay15Range && day15StayStart != 0) {
            long stayTime = System.currentTimeMillis() - day15StayStart;
            EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "2", stayTime);
            day15StayStart = 0;
        }
        if (!inHour24Range && hour24StayStart != 0) {
            long stayTime = System.currentTimeMillis() - hour24StayStart;
            EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "1", stayTime);
            hour24StayStart = 0;
        }
    }

    private void createAdapter() {
        // getActivity() may be null here when the context is not an Activity.
        adapter = new WeatherListAdapter(getActivity(), null, getPresenter(), getCityArea());
        listView.setAdapter(adapter);
    }

    // Returns 1 unless the feeds card is near the top of the content area, where it returns values from 2 up to 3.
    private float getFeedsAlpha() {
        // Only the VISIBLE page for the current area, scrolled so the adapter's final item is
        // visible, can return anything but 1.
        boolean isCurrentCity = getVisibility() == VISIBLE && getPresenter().getCurrentCityArea() != null && getPresenter().getCurrentCityArea().equals(MJAreaManager.getCurrentArea());
        if (!isCurrentCity) {
            return 1;
        }
        if (listView.getChildCount() <= 0) {
            return 1;
        }
        if (adapter == null || adapter.getItemCount() <= 3 || listView.getLastVisiblePosition() != adapter.getItemCount() - 1) {
            return 1;
        }
        MJViewControl feedsViewControl = adapter.getViewControl(CardType.FEEDS_LIST);
        View view = feedsViewControl != null ? feedsViewControl.getView()
                : null;
        if (view != null && ViewCompat.isAttachedToWindow(view) && view.getParent() != null) {
            if (view.getTop() > contentHeight / 4) {
                return 1.0f;
            }
            // Example: with a 462px quarter, a top of 231 gives 2.5 and a top of 0 gives 2. A
            // negative top gives less than 2, for instance -100 gives about 1.78.
            return (2.0f + (view.getTop()) / (contentHeight / 4));
        }

        return 1;
    }

    private View getFeedRootView() {
        // Null when the list has three or fewer items, the first visible position is 0 or 1, or
        // the feeds view has no parent.
        if (adapter == null || adapter.getItemCount() <= 3 || listView.getFirstVisiblePosition() <= 1) {
            return null;
        }
        MJViewControl feedsViewControl = adapter.getViewControl(CardType.FEEDS_LIST);
        View feedRootView;
        if (feedsViewControl != null && feedsViewControl.getView() != null && feedsViewControl.getView().getParent() != null) {
            feedRootView = feedsViewControl.getView();
        } else {
            return null;
        }

        return feedRootView;
    }

    private int getFeedsLast() {
        // Requires at least one laid-out child; returns that last child's top.
        View lastChild = listView.getChildAt(listView.getChildCount() - 1);
        return lastChild.getTop();
    }

    private void getHour24Max() {
        WeatherHour24ViewNewControl hour24ViewControl = (WeatherHour24ViewNewControl) adapter.getViewControl(CardType.FORECAST_24_HOURS);
        if (hour24ViewControl != null) {
            if (above24HourAdHeight == 0) {
                getHour24AboveHeight();
            }
            // The control returns a [start, end] pair. Example: start 300, viewport 1800,
            // bottom-two-day dimension 450 and above-ad 120 give hour24MaxY 1770; end 900 gives a
            // range of 600. A null pair leaves both fields unchanged.
            int[] hour24ScrollRange = hour24ViewControl.getHour24ScrollRange();
            if (hour24ScrollRange != null) {
                hour24MaxY = hour24ScrollRange[0] + viewportHeight - (int) DeviceTool.getDeminVal(R.dimen.homepage_bottom_two_day_height) + above24HourAdHeight;
                this.hour24ScrollRange = hour24ScrollRange[1] - hour24ScrollRange[0];
            }
        }
    }

    private void getHour24AboveHeight() {
        WeatherAboveForecastHourAdViewControl hour24AboveViewControl = (WeatherAboveForecastHourAdViewControl) adapter.getViewControl(CardType.ABOVE_24_HOUR_AD);
        if (hour24AboveViewControl != null) {
            View hour24AboveView = hour24AboveViewControl.getView();
            if (hour24AboveView != null) {
                // A hidden (INVISIBLE or GONE) ad counts as 0 height; with no view at all, the
                // previous value stays.
                if (hour24AboveView.getVisibility() == VISIBLE) {
                    above24HourAdHeight = hour24AboveView.getHeight();
                } else {
                    above24HourAdHeight = 0;
                }
            }
        }
    }

    private void getDay15Max() {
        WeatherDay15ViewNewControl day15ViewControl = (WeatherDay15ViewNewControl) adapter.getViewControl(CardType.FORECAST_15_DAYS);
        if (day15ViewControl != null) {
            if (hour24ScrollRange == 0 || hour24MaxY == 0) {
                getHour24Max();
            }
            if (above15DayAdHeight == 0) {
                getDay15AboveHeight();
            }
            int[] day15Range = day15ViewControl.getDay15ScrollRange();
            if (day15Range != null) {
                // Chains onto the 24-hour values. Example: 1770 + 600 + 200 + a range start of 100
                // gives day15MaxY 2670; a range of 500 then gives day15EndY 3170.
                day15MaxY = hour24MaxY + hour24ScrollRange + above15DayAdHeight + day15Range[0];
                day15ScrollRange = day15Range[1] - day15Range[0];
                day15EndY = day15MaxY + day15ScrollRange;
            }
        }
    }

    private void getDay15AboveHeight() {
        WeatherAboveForecastDayAdViewControl day15AdAboveViewControl = (WeatherAboveForecastDayAdViewControl) adapter.getViewControl(CardType.ABOVE_15_DAYS_AD);
        if (day15AdAboveViewControl != null) {
            View day15AdAboveView = day15AdAboveViewControl.getView();
            if (day15AdAboveView != null) {
                if (day15AdAboveView.getVisibility() == VISIBLE) {
                    above15DayAdHeight = day15AdAboveView.getHeight();
                } else {
                    above15DayAdHeight = 0;
                }
            }
        }
    }

    private void getMiddleADHeight() {
        WeatherMiddleAdViewControl middleAdViewControl = (WeatherMiddleAdViewControl) adapter.getViewControl(CardType.MIDDLE_AD);
        if (middleAdViewControl != null) {
            View middleAdView = middleAdViewControl.getView();
            if (middleAdView != null) {
                if (middleAdView.getVisibility() == VISIBLE) {
                    middleAdHeight = middleAdView.getHeight();
                } else {
                    middleAdHeight = 0;
                }
            }
        }
    }

    private void getBottomADHeight() {
        WeatherBottomAdViewControl bottomAdViewControl = (WeatherBottomAdViewControl) adapter.getViewControl(CardType.BOTTOM_AD);
        if (bottomAdViewControl != null) {
            View bottomAdView = bottomAdViewControl.getView();
            if (bottomAdView != null) {
                if (bottomAdView.getVisibility() == VISIBLE) {
                    bottomAdHeight = bottomAdView.getHeight();
                } else {
                    bottomAdHeight = 0;
                }
            }
        }
    }

    private void getCardHeight() {
        WeatherServiceCardViewControl weatherCardControl = (WeatherServiceCardViewControl) adapter.getViewControl(CardType.WEATHER_CARD);
        if (weatherCardControl != null) {
            View cardView = weatherCardControl.getView();
            if (cardView != null) {
                if (cardView.getVisibility() == VISIBLE) {
                    weatherCardHeight = cardView.getHeight();
                } else {
                    weatherCardHeight = 0;
                }
            }
        }
    }

    private void getIndexHeight() {
        WeatherIndexViewControl indexViewControl = (WeatherIndexViewControl) adapter.getViewControl(CardType.INDEX);
        if (indexViewControl != null) {
            View indexView = indexViewControl.getView();
            if (indexView != null) {
                // Unlike the other height getters, this one takes the index card's height without
                // checking visibility.
                indexHeight = indexView.getHeight();
            }
        }
    }

    private void getTotalScroll() {
        if (listView == null) {
            return;
        }
        // viewportHeight is updated even when no child exists, but totalScrollY changes only once
        // a first child is laid out.
        viewportHeight = listView.getHeight();
        int firstVisiblePos = listView.getFirstVisiblePosition();
        if (listView.getChildAt(0) == null) {
            return;
        }

        // The adapter's total height for the first visible position, minus that child's
        // zero-or-negative top. Example: 1500 and -200 give 1700.
        totalScrollY = adapter.getTotalHeight(firstVisiblePos) - listView.getChildAt(0).getTop();
    }

    private boolean isFeedsVisible() {
        View feedRootView = getFeedRootView();
        if (feedRootView == null) {
            return false;
        }
        // Uses viewportHeight cached by getTotalScroll rather than the live list height.
        return feedRootView.getTop() < viewportHeight;
    }

    private void recordStayDuration(boolean inPage) {
        // Leaving the page reports each running timer under its own tag ("2", "1", "3", "5", "6")
        // and zeroes it. Entering zeroes all timers without reporting.
        if (!inPage) {
            if (day15StayStart != 0) {
                long stayTime = System.currentTimeMillis() - day15StayStart;
                EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "2", stayTime);
                day15StayStart = 0;
            }
            if (hour24StayStart != 0) {
                long stayTime = System.currentTimeMillis() - hour24StayStart;
                EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "1", stayTime);
                hour24StayStart = 0;
            }
            if (adStayStart != 0) {
                long stayTime = System.currentTimeMillis() - adStayStart;
                EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "3", stayTime);
                adStayStart = 0;
            }
            if (middleAdStayStart != 0) {
                long stayTime = System.currentTimeMillis() - middleAdStayStart;
                EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "5", stayTime);
                middleAdStayStart = 0;
            }
            if (bottomAdStayStart != 0) {
                long stayTime = System.currentTimeMillis() - bottomAdStayStart;
                EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "6", stayTime);
                bottomAdStayStart = 0;
            }
        } else {
            day15StayStart = 0;
            hour24StayStart = 0;
            adStayStart = 0;
            middleAdStayStart = 0;
            bottomAdStayStart = 0;
        }
    }

    private void notifyAdShowEvent(IEVENT_TAG event, boolean firstShow, String type) {
        // Sends nothing when firstShow is false or the user is VIP; callers pass their gate flag
        // as firstShow.
        if (firstShow) {
            if (AccountProvider.getInstance().getIsVip()) {
                return;
            }
            EventManager.getInstance().notifEvent(event, type);
        }
    }

    private float computeAlpha(int nFirstVisiblePos, int top) {

        // -1 signals that the first child is pushed down (positive top).
        if (top > 0) {
            return -1;
        }
        float alpha = 0;

        if (nFirstVisiblePos == 0) {

            if (listView != null && listView.getChildAt(0) != null && listView.getChildAt(0).getMeasuredHeight() != 0) {
                // Fades across the first child's height minus collapseDistance. Example: height
                // 1000 with 195 gives 805, so a top of -402 gives 0.5 and a top of -900 gives a
                // negative value that is clamped to 0.
                alpha = (float) (1.0f - Math.abs(top / (float) ((float) listView.getChildAt(0).getMeasuredHeight() - collapseDistance)));
            } else {
                alpha = 1;
            }
        } else {
            // Past the first item, only a near-top feeds value of 2 or more is kept; anything else
            // becomes 0.
            alpha = getFeedsAlpha();
            if (!(alpha >= 2)) {
                alpha = 0;
            }
        }
        if (alpha < 0) {
            return 0;
        }

        return alpha;
    }

    private void checkCardExposure(boolean isInit) {
        // Skips until day15EndY is measured, and on plain scroll checks also when the offset
        // matches the last idle offset; isInit bypasses the second test.
        if (day15EndY == 0 || (!isInit && totalScrollY == lastTotalScrollY)) {
            return;
        }
        getMiddleADHeight();
        getBottomADHeight();
        getCardHeight();
        getIndexHeight();
        boolean showMidAd = false;
        // The middle ad window runs from day15EndY - (viewportHeight - middleAdHeight) to
        // day15EndY + middleAdHeight. Example: 3170, 1800 and 250 give [1620, 3420]. Event "5"
        // fires inside the window even at 0 height, but timing needs a visible ad.
        if (day15EndY > 0 && day15ScrollRange > 0 && viewportHeight > 0 && totalScrollY <= day15EndY + middleAdHeight && totalScrollY >= day15EndY - (viewportHeight - middleAdHeight)) {
            if (middleAdHeight != 0) {
                showMidAd = true;
                if (0 == middleAdStayStart) {
                    middleAdStayStart = System.currentTimeMillis();
                }
            }
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_PAGE_ADVERTISEMENT_SW, "5");
        }
        boolean showBottomAd = false;
        // The bottom ad window works the same way, starting after the middle ad, weather card and
        // index heights; it needs a measured index card and sends event "4".
        if (indexHeight > 0 && day15EndY > 0 && viewportHeight > 0 && totalScrollY <= day15EndY + middleAdHeight + weatherCardHeight + indexHeight + bottomAdHeight && totalScrollY >= day15EndY + middleAdHeight + weatherCardHeight + indexHeight - (viewportHeight - bottomAdHeight)) {
            if (bottomAdHeight != 0) {
                showBottomAd = true;
                if (0 == bottomAdStayStart) {
                    bottomAdStayStart = System.currentTimeMillis();
                }
            }
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_PAGE_ADVERTISEMENT_SW, "4");
        }
        // Once an ad leaves its window, its stay is reported ("5" middle, "6" bottom) and the
        // timer stops.
        if (!showMidAd && middleAdStayStart != 0) {
            long stayTime = System.currentTimeMillis() - middleAdStayStart;
            EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "5", stayTime);
            middleAdStayStart = 0;
        }
        if (!showBottomAd && bottomAdStayStart != 0) {
            long stayTime = System.currentTimeMillis() - bottomAdStayStart;
            EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "6", stayTime);
            bottomAdStayStart = 0;
        }
        // Runs last so the ad gates see the heights measured just above.
        checkAdExposure();
    }

    private void checkPresenter() {
        if (mPresenter == null) {
            // Fails fast if onCreateView did not create the presenter, since nearly every method
            // dereferences it.
            throw new IllegalStateException("mPresenter can nor be null,please init it in instancePresenter method");
        }
    }

    /**
     * The prompt click source is sent as text: 1 from cancel or close, 2 from open.
     */
    void notifyPromptClick(int from) {
        EventManager.getInstance().notifEvent(EVENT_TAG.CITY_PROMPT_SETTING, "" + from);
    }

    private void setTitleAdAlpha(float alpha) {
        getPresenter().getTabWeatherFragment(getActivity()).setTitleAdAlpha(alpha);
    }

    private void setUpListeners() {
        listView.addOnScrollListener(scrollListener);

        // Recycled item views drop focus before reuse; any failure while doing so is logged, not
        // thrown.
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

    /**
     * Each status overload forwards to statusViewDelegate and does nothing when the delegate is
     * absent.
     */
    @Override
    public void showLoading() {
        if (statusViewDelegate != null) {
            statusViewDelegate.showLoading();
        }
    }

    @Override
    public void hideLoading(ILoadingCallback callback) {
        if (statusViewDelegate != null) {
            statusViewDelegate.hideLoading(callback);
        }
    }

    @Override
    public void showEmptyView(@StringRes int resId) {
        if (statusViewDelegate != null) {
            statusViewDelegate.showEmptyView(resId);
        }
    }

    @Override
    public void showErrorView(@StringRes int resId) {
        if (statusViewDelegate != null) {
            statusViewDelegate.showErrorView(resId);
        }
    }

    @Override
    public void showLoading(@StringRes int resId, long duration) {
        if (statusViewDelegate != null) {
            statusViewDelegate.showLoading(resId, duration);
        }
    }

    @Override
    public void showLoading(String msg, long duration) {
        if (statusViewDelegate != null) {
            statusViewDelegate.showLoading(msg, duration);
        }
    }

    @Override
    public void showLoading(long duration) {
        if (statusViewDelegate != null) {
            statusViewDelegate.showLoading(duration);
        }
    }

    /**
     * scrollToTop posts its work, so clearData runs first; the posted step then records ads and
     * applies any held cards onto the cleared adapter.
     */
    private void resetList() {
        scrollToTop(true);
        adapter.clearData();
    }


    /**
     * Only the approximate location is allowed: the user is asked to allow the precise one in the
     * app's permission settings (WeatherPageView$5), or told the city may not be found
     * (WeatherPageView$6).
     */
    private void showPreciseLocationPrompt() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_open_location_service, null);
        // Reuses locationClosed's layout, but routes its buttons through WeatherPageView$5 and
        // WeatherPageView$6, which also send notifyPromptClick and keep no one-shot guard.
        WeatherPageView$5 openListener = new WeatherPageView$5();
        openListener.pageView = this;
        WeatherPageView$6 cancelListener = new WeatherPageView$6();
        cancelListener.pageView = this;
        cancelListener.cancelView = dialogView.findViewById(R.id.open_location_negative);
        cancelListener.closeView = dialogView.findViewById(R.id.open_location_close);
        dialogView.findViewById(R.id.open_location_positive).setOnClickListener(openListener);
        cancelListener.cancelView.setOnClickListener(cancelListener);
        cancelListener.closeView.setOnClickListener(cancelListener);
        // Stored in the shared field so WeatherPageView$5 and WeatherPageView$6, later prompts and
        // detach can dismiss it; no ad-manager flag is set for this prompt.
        dialog = new MJDialogCustomControl.Builder(activity).customView(dialogView).needBg(false).build();
        dialog.setCancelable(false);
        dialog.show();
    }
}
