/*
 * Builds the "me" tab: a header that fades in as the page scrolls, and a vertical content
 * container filled with region views (a tool grid, a banner strip, a city-based service grid and a
 * pager of tab grids) from the entrance regions that MePresenter returns through MeCallbackImpl.
 * onCreateView loads the current area, builds the views and calls updateData2, which asks the
 * presenter for all regions and ads. The callbacks then clear contentContainer and rebuild it
 * through updateAllRegions, which dispatches on each region's region_no. After each load and each
 * scroll stop, statTool reports the entries lying between a top and bottom screen limit. EventBus
 * events for login, logout, VIP, free-ad, connectivity and banner close trigger refreshes, and
 * needsRefresh defers one refresh to onResume.
 */
package com.dradenix.mjweather.tabme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.account.data.event.VipUserLoginEvent;
import com.dradenix.api.APIManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.badge.BadgeBuilder;
import com.dradenix.badge.BadgeType;
import com.dradenix.badge.BadgeView;
import com.dradenix.badge.RedPointData;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.iapi.floatball.IFloatBallManager;
import com.dradenix.location.MJLocationListener;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.event.MeOperateBannerAdCloseEvent;
import com.dradenix.mjad.tab.blocking.TabAdBlockFragment;
import com.dradenix.mjad.view.DragFloatButton;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.TabFragment;
import com.dradenix.mjweather.me.control.MeHeadViewControlCN;
import com.dradenix.mjweather.me.dialog.LoginGiftDialogPrefer;
import com.dradenix.mjweather.me.dialog.MJLoginGiftDialog;
import com.dradenix.mjweather.me.dialog.MJLoginGiftResultDialog;
import com.dradenix.mjweather.receiver.ConnectivityChangeEvent;
import com.dradenix.mjweather.tabme.widget.ScrollViewMonitor;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.notify.NotifyPreference;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.requestcore.MJException;
import com.dradenix.router.MJRouter;
import com.dradenix.scrollview.HorizontalScrollViewMonitor;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageTool;
import com.dradenix.tool.TextUtil;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.webview.JumpListener;
import com.garvenia.area.AddAreaActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the dismiss callback of the ad-block dialog; onCreate registers it through
 * setDialogDismissInterface, so closing that dialog leads to showLoginGiftDialog.
 */
public class TabMeFragment extends TabFragment implements View.OnClickListener, TabAdBlockFragment.DialogDismissInterface {
    /**
     * Passed to openDynamicLoginActForResult from the login click; onActivityResult reports a
     * login-success event for it.
     */
    public static final int REQUEST_CODE_LOGIN = 100;
    /**
     * Handled in onActivityResult: a successful login on this code reports the event with "35" and
     * opens the head control's code page.
     */
    public static final int REQUEST_CODE_LOGIN_35 = 111;
    private ViewPager viewPager;
    private TabPagerAdapter tabPagerAdapter;

    /**
     * Receives the presenter's results and writes them into the fragment's views and flags, so
     * every method here runs against the outer instance's shared state.
     */
    class MeCallbackImpl implements MePresenter.MeCallback {

        @Override
        public void onRequestSuccess(List<MeServiceEntity.EntranceRegionResListBean> meEntrances, Map<MojiAdPosition, List<AdCommon>> adCommons) {
            // The rebuild below creates a new pager that starts on page 0, and setPagerHeight only
            // applies heights whose index equals currentTabIndex, so the index is reset first.
            currentTabIndex = 0;
            // Drops every region view, including a status layout left over from the cache phase;
            // the cached region views held in fields are added back by their update methods when
            // they find their parent is null.
            contentContainer.removeAllViews();
            cacheShowing = false;
            pageFailed = false;
            try {
                if (meEntrances != null && meEntrances.size() > 0) {
                    for (int index = 0; index < meEntrances.size(); index++) {
                        MeServiceEntity.EntranceRegionResListBean regionResListBean = meEntrances.get(index);
                        if (regionResListBean != null && !TextUtils.isEmpty(regionResListBean.region_no)) {
                            // Only the first region whose number is one of the P2–P5 tab regions
                            // gets a second-level menu ad request, for page 0. The loop runs
                            // before updateAllRegions, while collectTabRegions has not yet renamed
                            // that region to "tab_region", so it still matches here.
                            if (OperationEventRegion.R_ME_TAB_P2.getRegionStr().equals(regionResListBean.region_no) || OperationEventRegion.R_ME_TAB_P3.getRegionStr().equals(regionResListBean.region_no) || OperationEventRegion.R_ME_TAB_P4.getRegionStr().equals(regionResListBean.region_no) || OperationEventRegion.R_ME_TAB_P5.getRegionStr().equals(regionResListBean.region_no)) {
                                presenter.getAdMenuTwoByTabId(0, regionResListBean.region_no,  true);//index tabindex
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure while scanning is only logged; the region rebuild below still runs.
                MJLogger.v("admenu", " e  " + e.toString());
            }

            // clearTabMemory and isUpdate are both false, so the tool adapter is built without
            // default display and a configured head color from the background region can apply.
            updateAllRegions(meEntrances, false, adCommons,false);
            statTool();
        }
        /**
         * 加载成功，且加载的广告内容有更新，回调更新tab的高度信息
         */
        @Override
        public void onRequeMenu2ADSuccess(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> items, List<AdCommon> adCommons, String regionNo, int index) {
            // The lambda receives the ad list the adapter ends up with and sizes the pager from
            // its count; for example, 6 ads on page 1 while page 0 is shown leave the height
            // unchanged, because setPagerHeight ignores indexes other than currentTabIndex.
            if (tabPagerAdapter != null) {
                tabPagerAdapter.setMenuTwo(index, regionNo, items, adCommons, adSize -> setPagerHeight(viewPager, (adSize != null && !adSize.isEmpty()) ? adSize.size() : 0, index));
            }
        }



        @Override
        public void onShowCache(MeServiceEntity meCache, boolean mCahche) {
            // With no container, or when the cache has no region list, the cached data is ignored.
            if (contentContainer == null)
                return;
            List<MeServiceEntity.EntranceRegionResListBean> list;
            if (meCache == null || (list = meCache.entrance_region_res_list) == null)
                return;
            contentContainer.removeAllViews();
            // When mCahche is true, only the tool region (the third entry of the cached list) is
            // drawn, and a loading placeholder fills the rest; otherwise the whole cached list is
            // rendered like a fresh response.
            cacheShowing = mCahche;
            if (cacheShowing) {
                MeServiceEntity.EntranceRegionResListBean toolRegion = list.get(2);
                updateToolGrid(toolRegion, true, null, false);
                if (statusLayout == null)
                    statusLayout = (MJMultipleStatusLayout) inflater.inflate(R.layout.layout_me_status, contentContainer, false);
                // Posted so the heights are measured after layout. The placeholder fills the part
                // of the viewport the content leaves empty: a scroll view of 1800 px over 1200 px
                // of content gives it 600 px.
                contentContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        int containerHeight = contentView.getHeight();
                        int scrollViewHeight = scrollView.getHeight();
                        MJLogger.d("TabMeFragment", "onShowCache: " + containerHeight + "  " + scrollViewHeight + "  screen=" + screenHeight);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusLayout.getLayoutParams();
                        params.height = scrollViewHeight - containerHeight;
                        statusLayout.setLayoutParams(params);
                        contentContainer.addView(statusLayout);
                        statusLayout.showLoadingView();
                    }
                });
            } else {
                updateAllRegions(list, false, null,false);
            }
        }

        @Override
        public void onServiceEmpty() {
            // INVISIBLE rather than GONE, so the service block keeps its space in the layout.
            if (serviceView != null) {
                serviceView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onServiceSuccess(MeServiceEntity.EntranceRegionResListBean serviceItem) {
            // An empty or missing service list leaves the current service grid as it is.
            if (serviceItem == null || serviceItem.entrance_res_list == null
                    || serviceItem.entrance_res_list.size() == 0) {
                return;
            }
            updateServiceGrid(serviceItem, null,false);
        }

        @Override
        public void onServiceFail(int errorCode) {
            showErrorToast(errorCode);
        }

        @Override
        public void onRequestFinish() {
            // Runs after a load completes: it reports exposures, brings the service city back to
            // mCurCityId, and swaps the loading placeholder for the content.
            statTool();
            syncCityId();
            if (statusLayout != null) {
                statusLayout.showContentView();
            }
        }

        @Override
        public void onRequestAdSuccess(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> meEntranceItem, List<AdCommon> adSize, String regionNo) {
            // Routes one region's ad result to the matching view; a missing region number drops
            // it.
            if (TextUtils.isEmpty(regionNo)) {
                return;
            }
            if (regionNo.equals(OperationEventRegion.R_ME_TOOL.getRegionStr())) {
                if (toolAdapter != null) {
                    toolAdapter.updateAdData(meEntranceItem, adSize, true);
                }
                return;
            } else if (regionNo.equals(OperationEventRegion.R_ME_SERVICE.getRegionStr())) {
                if (serviceView == null || serviceAdapter == null) {
                    return;
                }
                // The service block is shown only if the merged item list the adapter reports back
                // is non-empty.
                serviceAdapter.updateAdDataWithCallBack(meEntranceItem, adSize, true, items -> serviceView.setVisibility(items == null || items.isEmpty() ? View.GONE : View.VISIBLE));
            } else if (regionNo.equals(OperationEventRegion.R_ME_BANNER.getRegionStr())) {
                updateBanner(meEntranceItem, adSize);
            } else if (OperationEventRegion.R_ME_TAB_P2.getRegionStr().equals(regionNo)
                    || OperationEventRegion.R_ME_TAB_P3.getRegionStr().equals(regionNo)
                    || OperationEventRegion.R_ME_TAB_P4.getRegionStr().equals(regionNo)
                    || OperationEventRegion.R_ME_TAB_P5.getRegionStr().equals(regionNo)) {
                // The log marks this branch as one that should not be reached; tab-region ads are
                // still applied, as page 0, and the grid of the visible page is then redrawn.
                MJLogger.v("tab_ad_log", "  ==========不该回调此方法============  ");
                if (tabPagerAdapter != null) {
                    tabPagerAdapter.setMenuTwo(0, regionNo, meEntranceItem, adSize, adSize1 -> setPagerHeight(viewPager, (adSize1 != null && !adSize1.isEmpty()) ? adSize1.size() : 0, 0));
                    if(viewPager!=null) {
                        BaseAdapter toolGridAdapter = tabPagerAdapter.getToolGridAdapter(viewPager.getCurrentItem());
                        if(toolGridAdapter!=null){
                            toolGridAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }

        @Override
        public void onPageFail(int errorCode) {
            // On failure while the cached view is showing, the error view replaces the loading
            // placeholder after a 1 s delay. A pending runnable from an earlier failure is removed
            // first, so only the latest error is shown. Without the cache, only a toast appears.
            statTool();
            pageFailed = true;
            if (cacheShowing && statusLayout != null) {
                statusLayout.removeCallbacks(retryRunnable);
                retryRunnable = () -> {
                    // Error codes map to views as in showErrorToast: network codes get the network
                    // view, server, parse and 602 the server error view, and any other code the
                    // no-network view. Each retry button shows loading and starts a full network
                    // refresh.
                    switch (errorCode) {
                        case MJException.NO_NETWORK:
                        case MJException.NET_FAIL:
                            statusLayout.showNetworkUnaviable(v -> {
                                statusLayout.showLoadingView();
                                updateData2(false);
                            });
                            break;
                        case MJException.SERVER_ERROR:
                        case MJException.PARSE_ERROR:
                        case 602:
                            statusLayout.showServerErrorView(v -> {
                                statusLayout.showLoadingView();
                                updateData2(false);
                            }, 0);
                            break;
                        default:
                            statusLayout.showNoNetworkView(v -> {
                                statusLayout.showLoadingView();
                                updateData2(false);
                            });
                            break;
                    }
                };
                statusLayout.postDelayed(retryRunnable, 1000);
            } else {
                showErrorToast(errorCode);
            }
        }
    }
    /**
     * Screen-Y bounds in pixels for exposure stats: an entry counts only when its top edge lies
     * strictly between getTopLimit() and mBottomLimit, the screen height minus the bottom tab bar.
     */
    protected int mBottomLimit;
    protected int mTopOnlineLimit;
    protected int mTopOfflineLimit;
    /**
     * Starts at -100 until loadCurrentArea assigns the first area's id; it is the id used for
     * service requests and is compared against mCurCityId in syncCityId.
     */
    public int mServiceCityId = -100;
    private String locationText;
    private String cityName = "";
    private MeHeadViewControlCN headControl;
    private boolean hidden;
    private int screenWidth;
    private Resources resources;
    private LinearLayout headContainer;
    private View loggedInView;
    private View loginView;
    private View offlineView;
    /**
     * Set by onPageFail and cleared on success; a set flag lets connectivityChange and a cached
     * updateData2 reload the page.
     */
    private boolean pageFailed;
    /**
     * Timer that shakes the permission bulb every 10 s; created in updateBulbVisibility and
     * disposed in onPause.
     */
    private Disposable pollDisposable;
    private Runnable retryRunnable;
    private MJMultipleStatusLayout statusLayout;
    /**
     * True while cached data and a loading placeholder are shown; it makes failures appear in the
     * placeholder instead of as a toast.
     */
    private boolean cacheShowing;
    private ScrollViewMonitor scrollView;
    private TextView nickView;
    private TextView cityText;
    private ImageView locationIcon;
    private TextView serviceLabel;
    private GridView toolGrid;
    private GridView serviceGrid;
    private ToolGridAdapter toolAdapter;
    private ToolGridAdapter serviceAdapter;
    private LayoutInflater inflater;
    private float headScrollRange;
    private float welfareWidth;
    private int tabCharWidth;
    private int tabBarHeight;
    private int spacing;
    private int halfSpacing;
    private LinearLayout contentContainer;
    private boolean loggedIn;
    private int offlineHeadHeight;
    private int onlineHeadHeight;
    private MJLoginGiftDialog loginGiftDialog;
    private int screenHeight;
    private View bottomPad;
    private View contentView;
    private int itemHeight;

    private LoginGiftDialogPrefer loginGiftDialogPrefer;
    private final int vipHeadColor = DeviceTool.getColorById(R.color.me_head_color_v);
    private final int normalHeadColor = DeviceTool.getColorById(R.color.me_head_color);
    /**
     * Color whose alpha updateHeadAlpha varies with scroll; VIP events, the background region and
     * onCreate reassign it.
     */
    private int headColor = normalHeadColor;
    /**
     * Login state seen last time; onResume compares it with the current state and scrolls back to
     * the top when it changes.
     */
    private boolean wasLoggedIn = false;

    /**
     * 设置入口小红点
     */
    @Nullable
    private BadgeView offlineBadge;
    @Nullable
    private BadgeView settingBadge;
    private ProcessPrefer processPrefer;
    /**
     * The presenter is built during field initialization so that mCurCityId, on the next line, can
     * read its city id right away.
     */
    private MePresenter presenter = new MePresenter(new MeCallbackImpl());
    /**
     * The city the page was last loaded for; a cached updateData2 reloads when the presenter
     * reports a different id.
     */
    public int mCurCityId = presenter.getCityId();
    private ImageView offlineBulb;
    private Animation shakeAnimation;
    private AccountProvider accountProvider;
    private LinearLayout welfareContainer;
    /**
     * Banner ads keyed by ad id, filled by updateBanner and looked up by banner entries whose adId
     * is positive.
     */
    private Map<Long,AdCommon> adMap;

    /**
     * Backing lists handed to the tool and service adapters at construction.
     */
    ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> toolEntries = new ArrayList<>();
    ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> serviceEntries= new ArrayList<>();
    private boolean locationArea;
    private UserInfo userInfo;
    private boolean isVip;
    /**
     * Grids whose children statRunnable scans for exposure; updateAllRegions clears it, and
     * updateToolGrid and updateServiceGrid add their grids back once each.
     */
    private ArrayList<ViewGroup> statGroups = new ArrayList<>();

    /**
     * Runs on a background thread. It scans a copy of statGroups so the main thread can change the
     * list meanwhile. Children tagged with an entry under R.id.iv_tool are reported when their top
     * Y is inside the limits: with limits 400 and 2000, an item at 350 is skipped and one at 900
     * is reported. A null child ends that grid's scan. Banner and tab stats follow.
     */
    private MJRunnable statRunnable = new MJRunnable(ThreadPriority.BACKGROUND) {
        @Override
        public void run() {
            int mTopLimit = getTopLimit();
            ArrayList<ViewGroup> statGroupsCopy = new ArrayList<>();
            statGroupsCopy.addAll(statGroups);
            int[] location = new int[2];
            for (int index = 0; index < statGroupsCopy.size(); index++) {
                ViewGroup viewGroup = statGroupsCopy.get(index);
                if (viewGroup != null) {
                    int childCount = viewGroup.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View tool = viewGroup.getChildAt(i);
                        if (tool == null) {
                            break;
                        }
                        Object tag = tool.getTag(R.id.iv_tool);
                        if (tag != null) {
                            MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entranceItem = (MeServiceEntity.EntranceRegionResListBean.EntranceResListBean) tag;
                            tool.getLocationOnScreen(location);
                            if (location[1] > mTopLimit && location[1] < mBottomLimit) {
                                MJLogger.d("TabMeStat", "statContent: " + entranceItem.entrance_name);
                                EventManager.getInstance().notifEvent(EVENT_TAG.ME_CONTENT_SHOW, String.valueOf(entranceItem.entrance_id));
                            }
                        }
                    }
                }
            }
            statBanner(adMap);
            statTab();

        }
    };
    /**
     * Page index of the visible tab; setPagerHeight applies heights only for this index.
     */
    private int currentTabIndex = 0;
    /**
     * Height of one grid item in the tab pages: icon size, plus title height, plus the gap between
     * icon and title.
     */
    private int tabItemHeight = (int) (DeviceTool.getDeminVal(R.dimen.me_item_icon_size)
            + DeviceTool.getDeminVal(R.dimen.me_item_title_h) + DeviceTool.getDeminVal(R.dimen.me_item_icon2title));
    private int gridPadding = (int) (DeviceTool.getDeminVal(R.dimen.me_grid_padding) * 2.0F);
    private int gridVSpace = (int) DeviceTool.getDeminVal(R.dimen.me_grid_v_space);
    /**
     * Tab title to entries, in region order; tabNames and tabRegionNos are lists in the same page
     * order. A repeated title replaces its map entry while both lists still grow.
     */
    private LinkedHashMap<String, ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean>> tabMenus = new LinkedHashMap<>();
    private ArrayList<String> tabNames = new ArrayList<>();
    private ArrayList<String> tabRegionNos = new ArrayList<>();

    private TabMePrefer tabMePrefer = new TabMePrefer();

    /**
     * Unlike the vertical grids, banner items must also lie horizontally inside (-welfareWidth,
     * screenWidth), so a partly scrolled-in card counts: with a width of 300, x = -200 counts and
     * x = -350 does not. An ad item found in adMapData records its own impression and returns, so
     * later cards are not reported on that pass.
     */
    public void statBanner(Map<Long,AdCommon> adMapData) {
        if(welfareContainer==null){
            return;
        }
        int mTopLimit = getTopLimit();
        int visibleRight = screenWidth;
        int[] location = new int[2];
        ViewGroup currentView = welfareContainer;
        MJLogger.d("TabMeStat", "statBanner: " + currentView.getChildCount());

        int childCount = currentView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View tool = currentView.getChildAt(i);
            if (tool == null) {
                break;
            }
            Object tag = tool.getTag(R.id.iv_tool);
            if (tag != null) {
                MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entranceItem = (MeServiceEntity.EntranceRegionResListBean.EntranceResListBean) tag;
                tool.getLocationOnScreen(location);
                if (location[1] > mTopLimit && location[1] < mBottomLimit && location[0] > -welfareWidth && location[0] < visibleRight) {
                    if(entranceItem!=null&& entranceItem.adId>0&&adMapData!=null&&!adMapData.isEmpty()){
                        AdCommon adCacheData = adMapData.get(entranceItem.adId);
                        CommonAdView adView = tool.findViewById(R.id.ad_view);
                        if(adCacheData!=null&&adView!=null){
                            adView.recordShow(true, false);
                            MJLogger.d("me_banner_serve", "显示曝光 adId :    "+adCacheData.id);
                            return;
                        }
                    }
                    MJLogger.d("TabMeStat", "statContent: " + entranceItem.entrance_name);
                    EventManager.getInstance().notifEvent(EVENT_TAG.ME_CONTENT_SHOW, String.valueOf(entranceItem.entrance_id));
                }
            }
        }
    }
    /**
     * 统计
     */
    public void statTab() {
        if(viewPager!=null) {
            if(viewPager==null){
                return;
            }
            ViewGroup currentView = tabPagerAdapter.getGridView(viewPager.getCurrentItem());
            if (currentView != null) {
                int mTopLimit = getTopLimit();
                int[] location = new int[2];
                int childCount = currentView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View tool = currentView.getChildAt(i);
                    if (tool == null) {
                        return;
                    }
                    Object tag = tool.getTag(R.id.iv_tool);
                    if (tag != null) {
                        MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entranceItem = (MeServiceEntity.EntranceRegionResListBean.EntranceResListBean) tag;
                        tool.getLocationOnScreen(location);
                        if (location[1] > mTopLimit && location[1] < mBottomLimit) {
                            MJLogger.d("TabMeStat", "statContent: " + entranceItem.entrance_name);
                            EventManager.getInstance().notifEvent(EVENT_TAG.ME_CONTENT_SHOW, String.valueOf(entranceItem.entrance_id));
                        }
                    }
                }
            }
        }
    }

    /**
     * Posting to the container waits for any pending layout before the scan is handed to a
     * background thread, so positions reflect the new views.
     */
    public void statTool() {
        contentContainer.post(new Runnable() {
            @Override
            public void run() {
                MJThreadManager.getInstance().execute(statRunnable, ThreadType.NORMAL_THREAD);
            }
        });
    }

    /**
     * The stat limits are fixed here. For example, a 60 px status bar, a 500 px offline head and a
     * 200 px item give a top limit of 360, so an item still partly under the head is counted.
     * halfSpacing is spacing halved by a shift.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Context context = getActivity();
        // Falls back from the activity to getContext() to the application context, so resources
        // and the inflater exist even before attachment.
        if (context == null)
            context = getContext();
        if (context == null)
            context = AppDelegate.getAppContext();
        resources = context.getResources();
        inflater = LayoutInflater.from(context);
        screenWidth = DeviceTool.getScreenWidth();
        tabCharWidth = (int) resources.getDimension(R.dimen.me_tab_radio);
        tabBarHeight = (int) resources.getDimension(R.dimen.main_fragment_tab_height);
        headScrollRange = resources.getDimension(R.dimen.me_head_scroll);
        offlineHeadHeight = (int) resources.getDimension(R.dimen.me_offline_head);
        onlineHeadHeight = (int) resources.getDimension(R.dimen.me_onlinehead_height);
        itemHeight = (int) resources.getDimension(R.dimen.me_item_height);
        mBottomLimit = DeviceTool.getScreenHeight() - tabBarHeight;
        mTopOfflineLimit = DeviceTool.getStatusBarHeight() + offlineHeadHeight - itemHeight;
        mTopOnlineLimit = DeviceTool.getStatusBarHeight() + onlineHeadHeight - itemHeight;
        welfareWidth = resources.getDimension(R.dimen.me_welfare_width);
        spacing = DeviceTool.dp2px(8f);
        halfSpacing = spacing >> 1;
        isVip = new ProcessPrefer().getIsVip();
        headColor = isVip ? vipHeadColor : normalHeadColor;
        setDialogDismissInterface(this);
    }

    /**
     * Registers on the bus again when onDestroyView has unregistered it. headControl must exist
     * before initViews, because addHeadView asks it for the head view; updateData2(false) comes
     * last and starts the network load.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        AppDelegate.getAppContext();
        locationText = resources.getString(R.string.me_location_city);
        accountProvider = AccountProvider.getInstance();
        wasLoggedIn = accountProvider.isLogin();
        screenHeight = DeviceTool.getScreenHeight();
        rootView = inflater.inflate(R.layout.fragment_tab_me, container, false);
        loadCurrentArea();
        hostActivity = getActivity();
        headControl = new MeHeadViewControlCN(this);
        initViews(rootView);
        headControl.onCreate(savedInstanceState);
        updateData2(false);
        return rootView;
    }

    private View rootView;
    private FragmentActivity hostActivity;

    private ImageView loginBulb;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters here, so the bus events stop while the view is gone; onCreateView registers
        // again when a new view is created.
        EventBus.getDefault().unregister(this);
        headControl.onDestroy();
    }

    @Override
    public void dialogDismiss() {
        showLoginGiftDialog();
    }

    /**
     * The gift dialog appears only for a logged-out user who has not been marked as shown, once
     * the current time reaches the stored show time; one dialog instance is reused and not shown
     * twice at once.
     */
    public void showLoginGiftDialog() {
        if (getContext() == null) {
            return;
        }
        loginGiftDialogPrefer = LoginGiftDialogPrefer.getInstance();
        boolean loginGiftDialogShow = loginGiftDialogPrefer.getLoginGiftDialogShow();
        long lgDialogShowTime = loginGiftDialogPrefer.getLGDialogShowTime();
        if (!AccountProvider.getInstance().isLogin() && !loginGiftDialogShow
                && System.currentTimeMillis() >= lgDialogShowTime) {
            if (loginGiftDialog == null) {
                loginGiftDialog = new MJLoginGiftDialog(getContext());
            }
            if (!loginGiftDialog.isShowing()) {
                loginGiftDialog.show();
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_LOGIN_ME_WINDOW_SW);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void connectivityChange(ConnectivityChangeEvent eventCenter) {
        // Reconnecting reloads only after a failed page load, and only while the tab is not
        // hidden.
        if (DeviceTool.isConnected() && pageFailed && !hidden) {
            updateData2(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLoginSuccess(BusEventCommon.LoginSuccessEvent eventCenter) {
        MJLogger.d("TabMeFragment", "eventLoginSuccess: update UserHeadInfo");
        if (headControl != null && eventCenter != null && eventCenter.data instanceof UserInfo)
            headControl.fillUserHeadInfo(((UserInfo) eventCenter.data));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeAdStateChangedEvent(FreeAdUserLoginEvent eventCenter) {
        // Recomputes the head color from the stored VIP flag, forces an immediate refresh when
        // free-ad is active, and in every case schedules a cached refresh for the next onResume.
        final boolean isFreeAd = new ProcessPrefer().getIsFreeAd();
        headColor = new ProcessPrefer().getIsVip() ? vipHeadColor : normalHeadColor;
        if (isFreeAd) {
            updateData2(false, true);
        }
        needsRefresh = true;
    }


    private boolean needsRefresh;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipLoginEvent(VipUserLoginEvent eventCenter) {
        // Same pattern as the free-ad handler, using the VIP flag carried by the event.
        boolean isVip = eventCenter.mIsVip;
        MJLogger.i("TabMeFragment", "onVipLoginEvent: " + isVip);
        headColor = isVip ? vipHeadColor : normalHeadColor;
        if (isVip) {
            updateData2(false, true);
        }
        needsRefresh = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // mAdBlockDialog and mDragFloatButton are not declared in this class; a dialog open at
        // pause time is cancelled, and the bulb shake timer stops.
        if (mAdBlockDialog != null && mAdBlockDialog.isShowing()) {
            mAdBlockDialog.cancel();
        }
        // 取消轮询等待
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
        }
    }

    public void onResume() {
        super.onResume();
        headControl.onResume();
        loggedIn = accountProvider.isLogin();
        userInfo = headControl.getUserInfo();
        if (loggedIn != wasLoggedIn) {
            // A change in login state between visits resets the scroll, so the head alpha starts
            // again from transparent.
            scrollView.scrollTo(0, 0);
        }
        if (loggedIn && userInfo != null) {
            MJLogger.i("TabMeFragment", "" + userInfo.isVip());
            isVip = userInfo.isVip();
            offlineView.setVisibility(View.GONE);
            loggedInView.setVisibility(View.VISIBLE);
            nickView.setText(userInfo.nick);
        } else {
            isVip = false;
            offlineView.setVisibility(View.VISIBLE);
            loggedInView.setVisibility(View.GONE);
        }
        wasLoggedIn = loggedIn;
        // Events received while away set needsRefresh; the cached refresh happens here once and
        // the flag is cleared.
        if (needsRefresh) {
            updateData2(true, true);
        }
        needsRefresh = false;
        if (loggedIn) {
            // A gift dialog still open on return after logging in is closed, and a result dialog
            // is shown. Type: result 0 with first login 1 → 0; result 0 with any other first value
            // → 3; result 1 → 2; any other result → 0. Saving the shown flag keeps
            // showLoginGiftDialog from opening it again.
            if (loginGiftDialog != null && loginGiftDialog.isShowing()) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_LOGIN_LOGPAGE_SUCCESS_ST);
                loginGiftDialog.dismiss();

                int giftResultType = 0;
                LoginGiftDialogPrefer prefer = LoginGiftDialogPrefer.getInstance();
                prefer.saveLoginGiftDialogShow(true);
                int first = prefer.getFirstLogin();
                int result = prefer.getGiftResult();
                if (result == 0) {
                    giftResultType = first == 1 ? 0 : 3;
                } else if (result == 1) {
                    giftResultType = 2;
                }
                new MJLoginGiftResultDialog(getContext(), giftResultType, prefer.getMallRedirect()).show();
            }
        }
        //如果回来之后提醒角标还在显示 要根据是否显示了引导去隐藏
        updateBulbVisibility();
    }

    @Override
    public void onClick(View v) {
        // Utils.canClick filters rapid repeated taps before any action runs.
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.area) {
            openAreaActivity(17);
        } else if (id == R.id.iv_setting || id == R.id.offline_setting) {
            // Tapping settings while either red dot is shown stores the current settings-icon
            // version as clicked and hides both dots; updateSettingBadges(true) then keeps them
            // hidden until that version changes.
            if (settingBadge != null && settingBadge.isShown()) {
                tabMePrefer.setSettingIconClickedVersion(getSettingIconVersion());
                updateSettingBadges(false);
            } else if (offlineBadge != null && offlineBadge.isShown()) {
                tabMePrefer.setSettingIconClickedVersion(getSettingIconVersion());
                updateSettingBadges(false);
            }
            NavigationManager.gotoSettingActivity(getContext());
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_SET_CLICK);
        } else if (id == R.id.iv_me_mo_message) {
            NavigationManager.gotoMoMessage(getContext());
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_BULLETIN_CLICK);
            EventManager.getInstance().notifEvent(EVENT_TAG.NOTLOGGED_NEWS_CLICK);
            RedPointData.getInstance().clearReadedMessage(BadgeType.MESSAGE_XIAOMO_COUNT);
        } else if(R.id.iv_me_bulb == id || R.id.login_me_bulb == id){
            MJRouter.getInstance().build("permission/guide").start();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_PERMISSION_ICON_CK);
        } else if (id == R.id.login) {
            AccountProvider.getInstance().openDynamicLoginActForResult(this, REQUEST_CODE_LOGIN);
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_LOGIN_ENTRANCE_SHOW, "9");
        } else if (id == R.id.tv_nick) {
            try {
                // The SNS id must parse as a long; a non-numeric or missing id is only logged, and
                // no page opens.
                long uid = Long.parseLong(AccountProvider.getInstance().getSnsId());
                AccountProvider.getInstance().openUserCenterActivity(getContext(), uid);
            } catch (Exception e) {
                MJLogger.i("TabMeFragment", e.getMessage());
            }
        }


    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 17 is the area picker; nothing changes unless the chosen city differs from
        // mServiceCityId. A location entry starts locating, a positive city id is applied
        // directly, and any other id is ignored.
        if (requestCode == 17 && data != null) {
            AreaInfo areaInfo = data.getParcelableExtra("area_info");
            if (areaInfo != null && mServiceCityId != areaInfo.cityId) {
                if (areaInfo.isLocation) {
                    requestLocation();
                } else if (areaInfo.cityId > 0) {
                    locationArea = false;
                    cityName = TextUtils.isEmpty(areaInfo.cityName) ? "" : areaInfo.cityName;
                    mServiceCityId = areaInfo.cityId;
                    updateCityText();
                    presenter.requestService(String.valueOf(mServiceCityId));
                }
            }
        } else if (requestCode == REQUEST_CODE_LOGIN) {
            if (AccountProvider.getInstance().isLogin()) {
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_LOGIN_ENTRANCE_SUCCESS, "9");
            }
        } else if (requestCode == REQUEST_CODE_LOGIN_35) {
            if (AccountProvider.getInstance().isLogin()) {
                if (headControl != null) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_LOGIN_ENTRANCE_SUCCESS, "35");
                    headControl.openMyCodePage();
                }
            }
        }
    }

    /**
     * The "request_from" extra carries the same 17 used as the result code, and the bottom
     * slide-in transition is applied only when an activity is attached.
     */
    private void openAreaActivity(int requestCode) {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, AddAreaActivity.class);
        intent.putExtra("request_from", 17);
        startActivityForResult(intent, requestCode);
        if (null != activity) {
            activity.overridePendingTransition(com.garvenia.area.R.anim.open_activity_bottom_in, com.garvenia.area.R.anim.anim_empty_instead);
        }
    }

    /**
     * Only the first area decides the mode. If it is the location entry, the located real id and
     * the location prefix plus its name are used; otherwise the manager's current area supplies
     * both. An empty list shows a toast and leaves the city fields as they were.
     */
    private void loadCurrentArea() {
        List<AreaInfo> areaInfos = MJAreaManager.getAllAreas();
        if (areaInfos != null && !areaInfos.isEmpty()) {
            AreaInfo areaInfo = areaInfos.get(0);
            int cityId = areaInfo.cityId;
            if (areaInfo.isLocation) {
                cityId = MJAreaManager.getLocationAreaRealId();
                cityName = TextUtil.concat(locationText, areaInfo.cityName).toString();
                locationArea = true;
            } else {
                areaInfo = MJAreaManager.getCurrentArea();
                if (areaInfo != null) {
                    cityId = areaInfo.cityId;
                    if (!TextUtils.isEmpty(areaInfo.cityName)) {
                        cityName = areaInfo.cityName;
                    }
                }
                locationArea = false;
            }
            mServiceCityId = cityId;
        } else {
            ToastTool.showToast("城市列表为空");
        }
    }

    private void requestLocation() {
        MJLocationManager locationManager = new MJLocationManager();
        MJLocationListener listener = new MJLocationListener() {
            @Override
            public void onLocateSuccess(MJLocation location) {
                // A successful fix sets the name from city and district, switches to location
                // mode, and requests services for the located city; a null location goes to
                // onLocateError, which does nothing.
                if (location != null) {
                    cityName = TextUtil.concat(locationText, location.getCity(), location.getDistrict()).toString();
                    mServiceCityId = location.getMJCityID();
                    locationArea = true;
                    updateCityText();
                    MJLogger.d("TabMeStat", "onLocateSuccess: " + cityName);
                    presenter.requestService(String.valueOf(mServiceCityId));
                } else {
                    this.onLocateError(location);
                }
            }

            @Override
            public void onLocateError(MJLocation location) {

            }

            @Override
            public void onOtherDataReady(MJLocation location) {

            }

        };
        locationManager.startLocation(getContext(), MJLocationSource.MOJI_LOCATION, listener);
    }

    /**
     * The host is cast to MainActivity, so this fragment expects to be hosted there.
     */
    private void refreshAll() {
        if (hostActivity != null) {
            ((MainActivity) hostActivity).setPressedBG(false);
        }
        presenter.requestAll();
    }

    private void updateCityText() {
        // cityText exists only after updateServiceGrid has inflated the service block; before that
        // the call does nothing.
        if (cityText == null)
            return;
        cityText.setText(cityName);
        if (locationArea)
            locationIcon.setVisibility(View.VISIBLE);
        else
            locationIcon.setVisibility(View.GONE);
    }

    private void syncCityId() {
        // Whenever the service city differs from mCurCityId, it is reset to mCurCityId and the
        // area, text and services are reloaded, so a city picked or located earlier is replaced
        // once this runs.
        if (mServiceCityId != mCurCityId) {
            mServiceCityId = mCurCityId;
            loadCurrentArea();
            updateCityText();
            presenter.requestService(String.valueOf(mCurCityId));
        }
    }

    protected void onShow() {
        hidden = false;
    }

    protected void onHide() {
        // Read by connectivityChange to skip reloads while the tab is hidden.
        hidden = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(BusEventCommon.LogoutSuccessEvent eventCenter) {
        updateData2(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(MeOperateBannerAdCloseEvent eventCenter) {
        MJLogger.i("TabMeFragment", "banner广告关闭更新ui");
        // Closing a banner ad triggers a cached refresh rather than a full reload.
        updateData2(true);
    }
    public void updateData2(boolean useCache) {
        updateData2(useCache, false);
    }

    /**
     * With useCache false, the loading view shows if cached content is up and the network is
     * connected, then everything reloads. With useCache true, a reload happens only when the
     * presenter's city id changed or the last load failed: if mCurCityId is 101 and the presenter
     * reports 202, the area and text reload, mCurCityId becomes 202 and all data is requested. Ads
     * are requested in both modes.
     */
    public void updateData2(boolean useCache, boolean bForce) {
        MJLogger.i("TabMeFragment", "updateData2: " + useCache);
        if (!useCache) {
            if (DeviceTool.isConnected() && cacheShowing && statusLayout != null) {
                statusLayout.showLoadingView();
            }
            if (hostActivity != null) {
                ((MainActivity) hostActivity).setPressedBG(false);
            }
            refreshAll();
        } else {
            int cityId = presenter.getCityId();
            boolean bRefreshCity = mCurCityId != cityId;
            if (bRefreshCity || pageFailed) {
                if (bRefreshCity) {
                    loadCurrentArea();
                    updateCityText();
                }
                mCurCityId = cityId;
                refreshAll();
            }
            syncCityId();
        }
        presenter.requestAd(useCache, bForce);
        if(useCache){
            // A cached refresh also asks again for the visible tab page's ads; an index past the
            // region list or an empty region number stops it there.
            if (this.viewPager != null && tabRegionNos != null) {//有多个tab的情况，则更新当前显示的tab
                int currentIndex = this.viewPager.getCurrentItem();
                if (currentIndex >= tabRegionNos.size()) {
                    return;
                }
                String tabRegionNo = tabRegionNos.get(this.viewPager.getCurrentItem());
                if (TextUtils.isEmpty(tabRegionNo)) {
                    return;
                }
                this.presenter.getAdMenuTwoByTabId(this.viewPager.getCurrentItem(), tabRegionNo, true);//index tabindex
            }
        }
    }

    private void showErrorToast(int errorCode) {
        // The codes fall into three groups: the two network codes, the server, parse and 602
        // group, and all others.
        switch (errorCode) {
            case MJException.NO_NETWORK:
            case MJException.NET_FAIL:
                ToastTool.showToast(R.string.network_unaviable);
                break;
            case MJException.SERVER_ERROR:
            case MJException.PARSE_ERROR:
            case 602:
                ToastTool.showToast(R.string.weather_update_fail);
                break;
            default:
                ToastTool.showToast(R.string.network_exception);
                break;
        }
    }

    private int getTopLimit() {
        // The head is a different height when logged in, so the exposure top limit follows the
        // login state.
        return AccountProvider.getInstance().isLogin() ? mTopOnlineLimit : mTopOfflineLimit;
    }

    /**
     * --------------------------------------------------------------------------------------------
     * 初始化
     **/

    private void initViews(View root) {
        // The nickname and the offline login button start fully transparent, because
        // updateHeadAlpha fades them in as the page scrolls.
        loggedInView = root.findViewById(R.id.rl_online);
        nickView = root.findViewById(R.id.tv_nick);
        nickView.setAlpha(0);
        nickView.setOnClickListener(this);
        mDragFloatButton = (DragFloatButton) root.findViewById(R.id.dfb_me_button);
        mDragFloatButton.setBottomDistance((int) DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height));
        mDragFloatButton.setDistanceXY(false);
        headContainer = root.findViewById(R.id.ll_container_head);
        contentContainer = root.findViewById(R.id.ll_container_content);
        offlineView = root.findViewById(R.id.rl_offline_tab);
        offlineView.setClickable(true);
        View ivSetting = root.findViewById(R.id.offline_setting);
        // Both settings icons, offline and online, get a red-dot badge that starts hidden;
        // updateSettingBadges shows or hides them together.
        offlineBadge = buildBadge(ivSetting);
        ivSetting.setOnClickListener(this);
        loginBulb = root.findViewById(R.id.login_me_bulb);
        loginBulb.setOnClickListener(this);
        ivSetting = root.findViewById(R.id.iv_setting);
        settingBadge = buildBadge(ivSetting);
        ivSetting.setOnClickListener(this);
        View messageIv = root.findViewById(R.id.iv_me_mo_message);
        offlineBulb = (ImageView) root.findViewById(R.id.iv_me_bulb);
        offlineBulb.setOnClickListener(this);
        messageIv.setOnClickListener(this);
        // The message icon gets a count badge bound to the same badge type that the message click
        // clears.
        BadgeBuilder.context(getContext()).margins(0, 5, 40, 0).position(1).style(11).type(BadgeType.MESSAGE_XIAOMO_COUNT).targetView(messageIv).build().show();
        EventManager.getInstance().notifEvent(EVENT_TAG.ME_BULLETIN_SHOW);
        loginView = root.findViewById(R.id.login);
        loginView.setOnClickListener(this);
        addHeadView();
        offlineView.findViewById(R.id.login).setAlpha(0);
        bottomPad = root.findViewById(R.id.bottom_pad);
        contentView = root.findViewById(R.id.content);
        scrollView = root.findViewById(R.id.scrollview);
        // Scroll offset drives the head fade; when a finger lifts, the scroller task watches for
        // the end of the fling, and its stop callback runs the exposure stats. The touch listener
        // returns false so normal scrolling still happens.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> updateHeadAlpha(scrollY));
        scrollView.setOnScrollStop(() -> statTool());
        scrollView.setOnTouchListener((v, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                scrollView.startScrollerTask();
            }
            return false;
        });
    }

    private View bannerView;

    /**
     * Hides both bulbs when the switch is off, and leaves them as they are without a context or
     * float-ball manager. They also stay hidden when message stat, overlay permission, float-ball
     * shown and the notification switch all hold. Otherwise the bulb on the visible head shows and
     * shakes, and a 10 s timer keeps shaking it on the main thread.
     */
    private void updateBulbVisibility() {
        if(defaultPrefer == null) {
            defaultPrefer = new DefaultPrefer();
        }
        //开关没有打开
        if(!defaultPrefer.getShowTabmePermissionGuide()) {
            offlineBulb.setVisibility(View.GONE);
            loginBulb.setVisibility(View.GONE);
            return;
        }
        IFloatBallManager iFloatBallManager = APIManager.getLocal(IFloatBallManager.class);
        if(getContext() == null || iFloatBallManager == null) {
            return;
        }
        //如果通知权限已经打开，且使用过气泡，则不需要显示角标
        if(SettingNotificationPrefer.getInstance().getNewMessageStat() && iFloatBallManager.canDrawOverlays() && iFloatBallManager.hasFloatBallShown() && NotifyPreference.getInstance(getContext()).getNotifySwitch()) {
            offlineBulb.setVisibility(View.GONE);
            loginBulb.setVisibility(View.GONE);
        }else {//否则显示角标
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_PERMISSION_ICON_SW);
            if(offlineView.getVisibility() == View.VISIBLE) {
                offlineBulb.setVisibility(View.VISIBLE);
                shakeView(offlineBulb);
            }else if(loggedInView.getVisibility() == View.VISIBLE) {
                loginBulb.setVisibility(View.VISIBLE);
                shakeView(loginBulb);
            }
            pollDisposable = Observable.interval(10000L, TimeUnit.MILLISECONDS,
                    Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                        if(offlineView.getVisibility() == View.VISIBLE) {
                            shakeView(offlineBulb);
                        }else if(loggedInView.getVisibility() == View.VISIBLE) {
                            shakeView(loginBulb);
                        }
                });
        }

    }

    private DefaultPrefer defaultPrefer;

    /**
     * The bottom pad adds empty scroll room below the content; updateAllRegions sets its height.
     */
    private void setBottomPadHeight(int height) {
        ViewGroup.LayoutParams lp = bottomPad.getLayoutParams();
        lp.height = height;
        bottomPad.setLayoutParams(lp);
    }

    private void addHeadView() {
        View headView = headControl.createView();
        // Full width (-1) and wrap-content height (-2) for the head view.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        headContainer.addView(headView, lp);
    }

    private View serviceView;

    private boolean hasRegionNo(MeServiceEntity.EntranceRegionResListBean entranceRegionResListBean) {
        if (!TextUtils.isEmpty(entranceRegionResListBean.region_no)) {
            return true;
        }
        return false;
    }

    /**
     * The first call inflates the service block at the end of the container and wires the area
     * picker; later calls add the block back when a rebuild has detached it. Visibility follows
     * the region's entry list, and the adapter merges entries with the given ads.
     */
    private void updateServiceGrid(MeServiceEntity.EntranceRegionResListBean entranceRegionResListBean, List<AdCommon> adSize, boolean isUpdate) {
        if (serviceView == null) {
            try {
                serviceView = inflateIntoContent(R.layout.me_layout_servic);
            } catch (Exception e) {
                MJLogger.e("TabMeFrag", e.getMessage());
                return;
            }
            serviceLabel = serviceView.findViewById(R.id.label);
            serviceGrid = serviceView.findViewById(R.id.gridview);
            serviceAdapter = new ToolGridAdapter(this, serviceEntries, adSize, 12);
            serviceGrid.setAdapter(serviceAdapter);
            View location = scrollView.findViewById(R.id.area);
            location.setOnClickListener(this);
            int[] areaPosition = new int[2];
            // Dims the icon and city text while the pointer is inside the area's bounds and the
            // gesture is still going: 0xb3 of 0xff is about 70 %, matching the 0.7 icon alpha. It
            // returns false, so the click listener set above still fires.
            location.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    location.getLocationOnScreen(areaPosition);
                    float x = event.getRawX();
                    float y = event.getRawY();
                    int xMin = areaPosition[0] + location.getWidth();
                    int yMin = areaPosition[1] + location.getHeight();
                    boolean contained = x > areaPosition[0] && x < xMin && y > areaPosition[1] && y < yMin;
                    int action = event.getAction();
                    if (contained && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                        locationIcon.setAlpha(0.7f);
                        cityText.setTextColor(0xb3323232);
                    } else {
                        locationIcon.setAlpha(1f);
                        cityText.setTextColor(0xff323232);
                    }
                    return false;
                }
            });
            locationIcon = serviceView.findViewById(R.id.location_icon);
            cityText = serviceView.findViewById(R.id.city);
        } else {
            ViewParent parent = serviceView.getParent();
            MJLogger.e("TabMeFragment", "updateService: parent is null");
            if (parent == null) {
                contentContainer.addView(serviceView);
            }
        }
        if (!statGroups.contains(serviceGrid)) {
            statGroups.add(serviceGrid);
        }
        if (entranceRegionResListBean == null || entranceRegionResListBean.entrance_res_list == null
                || entranceRegionResListBean.entrance_res_list.size() == 0) {
            serviceView.setVisibility(View.GONE);
        } else {
            serviceView.setVisibility(View.VISIBLE);
        }
        serviceLabel.setText(entranceRegionResListBean.region_name);
        serviceAdapter.updateAdData(entranceRegionResListBean.entrance_res_list, adSize, isUpdate);
    }

    /**
     * Each view is appended, so the order in which updateAllRegions reaches the regions is the
     * order they appear down the page.
     */
    private View inflateIntoContent(@LayoutRes int layoutId) {
        View view = inflater.inflate(layoutId, contentContainer, false);
        contentContainer.addView(view);
        return view;
    }

    private View tabView;

    /**
     * Builds a fresh pager and title row each time, with radio ids equal to page indexes so a
     * checked id selects that page. A single tab gets a quarter-screen button with no weight and
     * no indicator. An empty map adds nothing.
     */
    private void updateTabs(LinkedHashMap<String, ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean>> tabMenus, ArrayList<String> tabRegionNames, ArrayList<String> tabRegionNos, List<AdCommon> adSize) {
        if (tabMenus.entrySet().isEmpty()) {
            return;
        }
        tabView = inflateIntoContent(R.layout.me_layout_tab);
        viewPager = tabView.findViewById(R.id.viewpager);
        // Keeps up to three pages on each side of the current one alive, so their grids stay
        // available to the adapter.
        viewPager.setOffscreenPageLimit(3);
        tabPagerAdapter = new TabPagerAdapter(this, tabMenus,  tabRegionNames, tabRegionNos, adSize);
        viewPager.setAdapter(tabPagerAdapter);
        updatePagerHeightForTab(viewPager, tabMenus, tabRegionNames, 0);
        RadioGroup titleContainer = tabView.findViewById(R.id.title_container);
        int tabLength = 0;
        int index = 0;
        for (String title : tabMenus.keySet()) {
            RadioButton radioButton  = (RadioButton)inflater.inflate(R.layout.me_item_tab, titleContainer, false);
            if (tabMenus.keySet().size() == 1) {
                RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) radioButton.getLayoutParams();
                params.width = screenWidth / 4;
                params.weight = 0;
                radioButton.setLayoutParams(params);
            }
            radioButton.setId(index++);
            radioButton.setText(title);
            tabLength = title.length();
            titleContainer.addView(radioButton);
        }
        View indicator = tabView.findViewById(R.id.indicator);
        indicator.setVisibility(tabMenus.keySet().size() == 1 ? View.GONE : View.VISIBLE);
        // Indicator geometry uses the last title's length for every tab. With a 1080 px screen, 30
        // dp = 90 px and three tabs: tabWidth 330. With 40 px per char and 4 chars: text 160. With
        // spacing 24: offset ((330 − 160) >> 1) − 12 = 73, width 184, so the indicator centers at
        // 165, the middle of the first tab.
        int tabWidth = (screenWidth - DeviceTool.dp2px(30)) / tabMenus.size();
        int textWidth = tabCharWidth * tabLength;
        int indicatorOffset = ((tabWidth - textWidth) >> 1) - halfSpacing;
        ViewGroup.LayoutParams lp = indicator.getLayoutParams();
        lp.width = spacing + textWidth;
        indicator.setLayoutParams(lp);
        titleContainer.check(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Slides the indicator by whole tab widths plus the drag fraction, so it follows
                // the finger between tabs.
                indicator.setTranslationX(indicatorOffset + position * tabWidth + positionOffset * tabWidth);
            }
            @Override
            public void onPageSelected(int position) {
                // currentTabIndex is updated before the height call, because setPagerHeight only
                // accepts the current index; checking the radio button then calls setCurrentItem
                // with the same page.
                currentTabIndex = position;
                updatePagerHeightForTab(viewPager, tabMenus, tabRegionNames, position);
                titleContainer.check(position);
                statTab();
                if (TabMeFragment.this.presenter != null) {
                    if(tabRegionNos!=null && !TextUtils.isEmpty(tabRegionNos.get(position))) {
                        presenter.getAdMenuTwoByTabId(position, tabRegionNos.get(position), true);//index tabindex
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        titleContainer.setOnCheckedChangeListener((group, checkedId) -> {
            viewPager.setCurrentItem(checkedId);
        });
    }

    /**
     * The tab name at index is the key into tabMenus; an empty name leaves the height unchanged.
     */
    private void updatePagerHeightForTab(ViewPager viewPager, LinkedHashMap<String, ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean>> tabMenus, ArrayList<String> tabRegionNames, int index) {
        String key = tabRegionNames.get(index);
        if(TextUtils.isEmpty(key)){
            return;
        }
        setPagerHeight(viewPager, tabMenus.get(tabRegionNames.get(index)) != null ? tabMenus.get(tabRegionNames.get(index)).size() : 0, index);
    }
    /**
     * @param viewPager viewpager
     * @param size      size
     * @param index     index
     */
    private void setPagerHeight(ViewPager viewPager, int size, int index) {
        if (viewPager != null && index == currentTabIndex) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            int line = size >> 2;
            if (size % 4 != 0) {
                line += 1;
            }
            if (line == 0) {
                line = 2;
            }

            lp.height = tabItemHeight * line + gridPadding + gridVSpace * (line - 1);
            viewPager.setLayoutParams(lp);
        }
    }

    /**
     * Collects regions of style_type 3 as tabs. For VIP users, a tab also needs a non-empty entry
     * list; otherwise an empty or null list is admitted too. The first such region that has a
     * region number is renamed "tab_region", whether admitted or not, so updateAllRegions builds
     * the pager once at that position. Its original number was already added to tabRegionNos.
     */
    private void collectTabRegions(List<MeServiceEntity.EntranceRegionResListBean> entrances) {
        tabMenus.clear();
        tabNames.clear();
        tabRegionNos.clear();
        boolean markFirstTab = false;
        for (MeServiceEntity.EntranceRegionResListBean entranceRegionResListBean: entrances) {
            if (entranceRegionResListBean.style_type == 3) {
                if (processPrefer == null) {
                    processPrefer = new ProcessPrefer();
                }
                if (processPrefer.getIsVip()) {
                    if (!TextUtils.isEmpty(entranceRegionResListBean.region_name) && hasRegionNo(entranceRegionResListBean)) {
                        if (entranceRegionResListBean.entrance_res_list!=null && entranceRegionResListBean.entrance_res_list.size()>0){
                            tabMenus.put(entranceRegionResListBean.region_name, entranceRegionResListBean.entrance_res_list);
                            tabNames.add(entranceRegionResListBean.region_name);
                            tabRegionNos.add(entranceRegionResListBean.region_no);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(entranceRegionResListBean.region_name) && hasRegionNo(entranceRegionResListBean)) {
                        tabMenus.put(entranceRegionResListBean.region_name, entranceRegionResListBean.entrance_res_list);
                        tabNames.add(entranceRegionResListBean.region_name);
                        tabRegionNos.add(entranceRegionResListBean.region_no);
                    }
                }
                if (!markFirstTab && hasRegionNo(entranceRegionResListBean)) {
                    markFirstTab = true;
                    entranceRegionResListBean.region_no = "tab_region";
                }
            }
        }
    }


    /**
     * Walks the regions in server order and hands each known region number to its builder, along
     * with the ads for its ad position. Regions without a number, or with an unknown number, add
     * nothing. The background region passes clearTabMemory as updateHeadBackground's isUpdate
     * flag.
     */
    private void updateAllRegions(List<MeServiceEntity.EntranceRegionResListBean> entrances, boolean clearTabMemory, Map<MojiAdPosition, List<AdCommon>> adSizes,  boolean isUpdate) {
        collectTabRegions(entrances);
        statGroups.clear();
        for (int i = 0; i < entrances.size(); i++) {
            MeServiceEntity.EntranceRegionResListBean entranceRegionResListBean = entrances.get(i);
            if (hasRegionNo(entranceRegionResListBean)) {
                String regionNo = entranceRegionResListBean.region_no;
                if (OperationEventRegion.R_ME_TOOL.getRegionStr().equals(regionNo)) {
                    List<AdCommon> adSize = null;
                    if (adSizes != null && adSizes.containsKey(MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU)) {
                        adSize = adSizes.get(MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU);
                    }
                    updateToolGrid(entranceRegionResListBean, clearTabMemory, adSize,isUpdate);
                } else if (OperationEventRegion.R_ME_BANNER.getRegionStr().equals(regionNo)) {
                    List<AdCommon> adSize = null;
                    if (adSizes != null && adSizes.containsKey(MojiAdPosition.POS_MY_PAGE_OPERATE_BANNER)) {
                        adSize = adSizes.get(MojiAdPosition.POS_MY_PAGE_OPERATE_BANNER);
                    }
                    updateBanner(entranceRegionResListBean.entrance_res_list, adSize);
                } else if (OperationEventRegion.R_ME_SERVICE.getRegionStr().equals(regionNo)) {
                    List<AdCommon> adSize = null;
                    if (adSizes != null && adSizes.containsKey(MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_LOCAL)) {
                        adSize = adSizes.get(MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_LOCAL);
                    }
                    updateServiceGrid(entranceRegionResListBean, adSize,isUpdate);
                    updateCityText();
                } else if (OperationEventRegion.R_ME_BACKGROUND.getRegionStr().equals(regionNo)) {
                    headControl.setHeadBackground(entranceRegionResListBean,clearTabMemory);
                    updateHeadBackground(entranceRegionResListBean,clearTabMemory);
                } else if (regionNo.equals("tab_region")) {
                    List<AdCommon> adSize = null;
                    if (adSizes != null && adSizes.containsKey(MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_TWO)) {
                        adSize = adSizes.get(MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_TWO);
                    }
                    updateTabs(tabMenus, tabNames, tabRegionNos, adSize);
                } else if (OperationEventRegion.R_ME_35.getRegionStr().equals(regionNo)) {
                    headControl.update35IconView(entranceRegionResListBean.entrance_res_list);
                } else if (OperationEventRegion.R_ME_SETTINGS_BADGE.getRegionStr().equals(regionNo)) {
                    updateSettingBadges(true);
                } else if(OperationEventRegion.R_ME_BULB.getRegionStr().equals(regionNo)) {
                    //设置R_ME_BULB的数据
                    presenter.bindBulbRegion(entranceRegionResListBean, offlineBulb, loginBulb);
                }
            }
        }
        // After 300 ms of layout, the bottom pad is sized so the page can scroll at least
        // headScrollRange. For example, 1900 px of content in an 1800 px view leaves 100 px; with
        // a 250 px range the pad becomes 150 px, so the head can reach full opacity.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int containerHeight = contentView.getHeight();
                int scrollViewHeight = scrollView.getHeight();
                MJLogger.d("TabMeFragment", "onLayoutChange: " + containerHeight + "  " + scrollViewHeight + "  screen=" + screenHeight);
                if (containerHeight <= scrollViewHeight) {
                    setBottomPadHeight(0);
                } else {
                    int recESpace = containerHeight - scrollViewHeight;
                    MJLogger.d("TabMeFragment", "onLayoutChange22: " + recESpace + "   " + headScrollRange);
                    if (recESpace >= headScrollRange) {
                        setBottomPadHeight(0);
                    } else {
                        setBottomPadHeight((int) (headScrollRange - recESpace));
                    }
                }
            }
        }, 300);
    }

    private void updateBanner(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> welfareEntries, List<AdCommon> adSizeList) {
        // The ad map is rebuilt only when new ads arrive; an empty or null list keeps the previous
        // map for lookups below.
        if (adSizeList != null && !adSizeList.isEmpty()) {//广告可能有可能没有
            if(adMap==null){
                adMap = new HashMap<>();
            }
            adMap.clear();
            for (AdCommon adSizeItem: adSizeList) {
                adMap.put(adSizeItem.id,adSizeItem);
            }
        }
        // The first call inflates the banner strip and hooks its horizontal scroll stop to
        // statBanner; later calls add it back if detached and clear the old cards.
        if (bannerView == null) {
            bannerView = inflateIntoContent(R.layout.me_layout_banner);
            welfareContainer = bannerView.findViewById(R.id.tab_me_welfare_scroll);
            HorizontalScrollViewMonitor horizontalScrollViewMonitor = bannerView.findViewById(R.id.horizontal_scroll_view);
            horizontalScrollViewMonitor.setOnScrollStopListener(new HorizontalScrollViewMonitor.OnScrollStopListener() {
                @Override
                public void onScrollStopped() {
                    statBanner(adMap);
                }
            });
        } else {
            if (bannerView.getParent() == null) {
                contentContainer.addView(bannerView);
            }
            welfareContainer.removeAllViews();
        }
        if (welfareEntries == null || welfareEntries.size() == 0) {
            bannerView.setVisibility(View.GONE);
        } else {
            bannerView.setVisibility(View.VISIBLE);
            for (int i = 0; i <welfareEntries.size(); i++){
                MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entranceItem = welfareEntries.get(i);
                MJLogger.d("me_banner_serve", "显示数据 adId :    "+entranceItem.adId);
                // Entries with a positive adId become ad cards only when adMap holds that ad. They
                // are tagged for stats only once the ad becomes visible, and they remove
                // themselves when the ad view goes away. All other entries become image cards,
                // tagged at once, that open their link and report a click.
                if(entranceItem!=null&& entranceItem.adId>0&&adMap!=null && !adMap.isEmpty()){
                    AdCommon adCacheData = adMap.get(entranceItem.adId);
                    //Banner 图 广告 公用 图片加载和内容  布局不同
                    //渲染广告位数据
                    final View welfareItem = inflater.inflate(R.layout.me_banner_ad_item, welfareContainer, false);
                    final CommonAdView adView = welfareItem.findViewById(R.id.ad_view);
                    if (adCacheData != null) {
                        //有数据才布局
                        welfareContainer.addView(welfareItem);
                        adView.loadAdData(adCacheData, new AbsCommonViewVisibleListenerImpl(adView) {
                            @Override
                            public void onAdCommonViewGone(MojiAdGoneType type) {
                                adView.setVisibility(View.GONE);
                                welfareContainer.removeView(welfareItem);
                            }

                            @Override
                            public void onAdCommonViewVisible() {
                                //显示
                                adView.setVisibility(View.VISIBLE);
                                welfareItem.setTag(R.id.iv_tool, entranceItem);
                                //显示曝光
                                adView.recordShow(true, false);
                            }
                        }, adCacheData.sessionId);
                    }
                }else{
                    final View welfareItem = inflater.inflate(R.layout.me_banner_item, welfareContainer, false);
                    welfareItem.setTag(R.id.iv_tool, entranceItem);
                    ImageView iv = welfareItem.findViewById(R.id.tab_me_welfare_iv);
                    View mask = welfareItem.findViewById(R.id.mask);
                    ImageTool.loadImage(iv, entranceItem.picture_path);
                    MeData meData = new MeData(entranceItem, String.valueOf(mCurCityId));
                    mask.setOnClickListener(new JumpListener(meData) {
                        @Override
                        public void onClick(View v) {
                            super.onClick(v);
                            EventManager.getInstance().notifEvent(EVENT_TAG.ME_CONTENT_CLICK, String.valueOf(meData.getId()));
                        }
                    });
                    welfareContainer.addView(welfareItem);
                }
            }
        }
    }
    private void updateHeadAlpha(int scrollY) {
        // Alpha is scroll over headScrollRange, clamped to [0, 1]: 125 px of a 250 px range gives
        // 0.5, so the background alpha is 127. The nickname only becomes clickable above 0.2.
        float alpha = scrollY / headScrollRange;
        if (alpha >= 1) {
            alpha = 1f;
        } else if (alpha <= 0) {
            alpha = 0f;
        }
        if (!loggedIn) {
            loginView.setAlpha(alpha);
            offlineView.setBackgroundColor(ColorUtils.setAlphaComponent(headColor, (int) (alpha * 255)));
        } else {
            nickView.setAlpha(alpha);
            nickView.setClickable(alpha > 0.2f);
            loggedInView.setBackgroundColor(ColorUtils.setAlphaComponent(headColor, (int) (alpha * 255)));
        }
    }

    /**
     * The tool grid is created once with clearTabMemory as its initial default flag, is added back
     * when a rebuild detaches it, and has that flag refreshed on every call before its entries and
     * ads are merged.
     */
    private void updateToolGrid(MeServiceEntity.EntranceRegionResListBean entranceRegionResListBean, boolean clearTabMemory, List<AdCommon> adSize, boolean isUpdate) {
        if (toolGrid == null) {
            toolGrid = (GridView) inflateIntoContent(R.layout.me_layout_tool);
            toolAdapter = new ToolGridAdapter(this, toolEntries, adSize, clearTabMemory);
            toolGrid.setAdapter(toolAdapter);
        } else if (toolGrid.getParent() == null) {
            contentContainer.addView(toolGrid);
        }
        toolAdapter.setShowDefault(clearTabMemory);
        if (!statGroups.contains(toolGrid)) {
            statGroups.add(toolGrid);
        }
        toolAdapter.updateAdData(entranceRegionResListBean.entrance_res_list, adSize, isUpdate);
    }
    /**
     * setting badge btn 半径大小
     */
    private int badgeSize = 5;

    /**
     * 设置图标小红点
     *
     * @param badgeEnable        boolean
     */
    private void updateSettingBadges(final boolean badgeEnable) {
        IFloatBallManager iFloatBallManager = APIManager.getLocal(IFloatBallManager.class);
        if (badgeEnable && (tabMePrefer.getSettingIconClickedVersion() == getSettingIconVersion() || iFloatBallManager != null && iFloatBallManager.hasFloatBallShown())) {
            setBadgeVisible(offlineBadge, false);
            setBadgeVisible(settingBadge, false);
        } else {
            setBadgeVisible(offlineBadge, badgeEnable);
            setBadgeVisible(settingBadge, badgeEnable);
        }
    }

    /**
     * A missing badge is skipped, so the offline and online dots can be handled together.
     */
    private void setBadgeVisible(@Nullable BadgeView badge,  boolean isVisible) {
        if (badge == null) {
            return;
        }
        if (isVisible) {
            badge.show();
        } else {
            badge.hide();
        }
    }

    /**
     * Reads the VERSION value from ProcessPrefer, 0 when absent; it is compared with the version
     * saved when settings was tapped.
     */
    private int getSettingIconVersion() {
        if (processPrefer == null) {
            processPrefer = new ProcessPrefer();
        }
        return processPrefer.getInt(ProcessPrefer.KeyConstant.VERSION, 0);
    }

    /**
     * One animation is shared by both bulbs: a 0–20° rotation about the center, swung back and
     * forth twice by the cycle interpolator, over 1000 ms, repeated two more times.
     */
    private void shakeView(ImageView shakeView) {
        if(null == shakeAnimation) {
            shakeAnimation = new RotateAnimation(0, 20, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            shakeAnimation.setInterpolator(new CycleInterpolator(2));
            shakeAnimation.setRepeatCount(2);
            shakeAnimation.setDuration(1000);
        }
        shakeView.startAnimation(shakeAnimation);
    }

    /**
     * Every badge built here starts hidden; updateSettingBadges decides when it shows.
     */
    private BadgeView buildBadge(View target) {
        return BadgeBuilder.context(target.getContext())
                .style(12)
                .circleSize(badgeSize)
                .topMargin(9)
                .rightMargin(13)
                .position(1)
                .backgroundColor(ContextCompat.getColor(AppDelegate.getAppContext(), R.color.c_ff5c5c))
                .targetView(target)
                .build()
                .hide();
    }

    private void updateHeadBackground(MeServiceEntity.EntranceRegionResListBean entranceRegionResListBean,  boolean isUpdate) {
        // Only the first entry of the background region is read; a missing or empty list leaves
        // the head color as it is.
        if (entranceRegionResListBean == null || entranceRegionResListBean.entrance_res_list == null
                || entranceRegionResListBean.entrance_res_list.size() <= 0) {
            return;
        }
        MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entrance = entranceRegionResListBean.entrance_res_list.get(0);
        String name = entrance.entrance_name;
        String picUrl = entrance.picture_path;
        isVip = new ProcessPrefer().getIsVip();
        // 配置了图片且名称是 #RRGGBB 颜色值时使用该颜色，否则按是否 vip 取默认颜色
        if (!TextUtils.isEmpty(picUrl) && !TextUtils.isEmpty(name) && name.contains("#") && name.length() == 7 && !isUpdate) {
            headColor = Color.parseColor(name);
        } else if (isVip) {
            headColor = vipHeadColor;
        } else {
            headColor = normalHeadColor;
        }
        // Re-applies the fade with the new color at the current scroll position, so the change
        // shows without waiting for a scroll.
        updateHeadAlpha(scrollView.getScrollY());
    }
}
