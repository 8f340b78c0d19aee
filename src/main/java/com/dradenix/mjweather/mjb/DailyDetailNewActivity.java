/*
 * Shows a day-by-day forecast detail screen: a horizontal strip of up to 15 day tabs above a
 * DailyDetailViewPage whose pages come from DailyDetailNewPagerAdapter. onCreate creates the
 * shared Calendar, then initView resolves the area and weather from the intent extras, builds the
 * tabs and opens the starting page. Tab clicks and swipes both end in
 * PageChangeListener.selectPage, which restyles every tab, scrolls the strip, copies the previous
 * page's vertical scroll onto the new page and loads its middle ad. The activity and its listener
 * share currentIndex, lastIndex, todayIndex and the scrollViews map. It also reports stay time
 * across foreground/background switches and passes back presses to the video player.
 */
package com.dradenix.mjweather.mjb;

import static android.text.format.DateUtils.DAY_IN_MILLIS;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.account.data.event.VipUserLoginEvent;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.ISwitchFrontAndBack;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.cache.data.LocalAdHolder;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.DailyDetailMiddleAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjweather.common.view.ObservableScrollView;
import com.dradenix.mjweather.dailydetail.DailyDetailViewPage;
import com.dradenix.mjweather.helper.UIHelper;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.skinshop.util.Util;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.FunctionStat;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weathersence.MJSceneManager;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Router(path = "weather/dailyDetailNew")
public class DailyDetailNewActivity extends MJActivity implements ISwitchFrontAndBack {
    public static final String FORECAST_15DAYS_SHARE_PREFIX_URL = "https://m.weather.example/param/forecast15?internal_id=";
    public static final String FORECAST_15DAYS_SHARE_POSFIX_URL = "&from=weatherapp";
    public AreaInfo areaInfo;
    public boolean isFirstOK = false;
    /**
     * Page index to that page's scroll view; the same map is handed to the pager adapter, and this
     * class reads it to carry scroll offsets between pages and to find every page's middle ad.
     */
    ArrayMap<Integer, ObservableScrollView> scrollViews = new ArrayMap<>(16);
    DailyDetailNewPagerAdapter pagerAdapter;
    /**
     * At most 15 forecast days copied from the weather detail in initData; its order defines both
     * the tab order and the page order.
     */
    private List<ForecastDayList.ForecastDay> forecastDays = new ArrayList<>();
    private HorizontalScrollView titleScroll;
    private LinearLayout titleLayout;
    /**
     * Index of the selected page; starts from the intent extras, may be moved by reportAppEntry,
     * then follows onPageSelected.
     */
    private int currentIndex;
    private PageChangeListener pageChangeListener;
    private String titleText = "";
    private Context appContext;
    /**
     * True until the window first gains focus, so the strip correction in onWindowFocusChanged
     * runs once.
     */
    private boolean firstFocus = true;
    private MJThirdShareManager shareManager;
    private TimeZone timeZone;
    /**
     * Shared by several methods, each of which sets its time before reading, so no caller may rely
     * on the time it last held.
     */
    private Calendar calendar;
    /**
     * Vertical scroll of the page being left; kept between selections so the next page opens at
     * the same height.
     */
    private int scrollYOffset;
    private Weather weather;
    /**
     * Start of the current visit in milliseconds; zero means no visit is being timed.
     */
    private long stayStartTime;
    private FunctionStat functionStat2;
    /**
     * Index of today's tab; tabs before it get the dimmed style.
     */
    private int todayIndex;
    protected MJTitleBar mTitleBar;
    /**
     * Page index as of the last time the pager went idle; selectPage reads it to find the page
     * being left.
     */
    private volatile int lastIndex;
    /**
     * Marks that the pending page change came from a tab click, so the next idle report can say
     * so.
     */
    private boolean switchedByClick;
    private DailyDetailViewPage viewPager;

    /**
     * Builds one tab per forecast day into titleLayout, giving each a relative label (today,
     * yesterday, tomorrow or a weekday) over its month/day key, and styles it as selected, past or
     * upcoming. Needs initData to have filled forecastDays and set the calendar zone; returns with
     * no tabs when data is missing.
     */
    private void reportAppEntry() {
        if (forecastDays == null || weather == null || forecastDays.isEmpty()) {
            return;
        }
        long time = System.currentTimeMillis();
        calendar.setTimeInMillis(time);
        // Day keys are plain "MM/d" strings, so a forecast day is matched to today, yesterday or
        // tomorrow by string equality after formatting in the same zone.
        String today = formatDayKey(calendar);
        calendar.setTimeInMillis(time - DAY_IN_MILLIS);
        String yesterday = formatDayKey(calendar);
        // Adding one day makes this key tomorrow's date in the calendar's zone.
        calendar.setTimeInMillis(time + DAY_IN_MILLIS);
        String tomorrow = formatDayKey(calendar);
        int size = forecastDays.size();
        if (size == 0) {
            return;
        }
        // Each tab is 58dp wide with 10dp margins on both sides, so one tab step is 58 + 10 + 10 =
        // 78dp; that is where the 78dp width used for strip scrolling comes from.
        int width = DeviceTool.dp2px(78);
        int width2 = DeviceTool.dp2px(58);
        LinearLayout.LayoutParams typeParams = new LinearLayout.LayoutParams(width2, ViewGroup.LayoutParams.WRAP_CONTENT);
        typeParams.leftMargin = DeviceTool.dp2px(10);
        typeParams.rightMargin = DeviceTool.dp2px(10);
        // Fallback from the day-of-year match; replaced below when a tab's key equals today's key.
        todayIndex = indexOfToday(forecastDays);
        for (int i = 0; i < forecastDays.size(); i++) {
            RelativeLayout detailLy = new RelativeLayout(this);
            detailLy.setLayoutParams(typeParams);

            RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(30));
            TextView mTvWeek = new TextView(this);
            picParams.topMargin = DeviceTool.dp2px(6);
            mTvWeek.setLayoutParams(picParams);
            mTvWeek.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            mTvWeek.setTextColor(Color.WHITE);
            mTvWeek.setGravity(Gravity.CENTER);
            mTvWeek.setTag("text");

            picParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(30));
            picParams.topMargin = DeviceTool.dp2px(21);
            TextView mTvDate = new TextView(this);
            mTvDate.setLayoutParams(picParams);
            mTvDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mTvDate.setTextColor(Color.WHITE);
            mTvDate.setGravity(Gravity.CENTER);
            mTvDate.setTag("data");

            // The background image is square at the tab width and sits under both text views.
            picParams = new RelativeLayout.LayoutParams(width2, width2);
            ImageView view = new ImageView(this);
            view.setLayoutParams(picParams);
            view.setBackgroundResource(R.drawable.daily_date_bg);
            view.setTag("line");

            calendar.setTimeInMillis(forecastDays.get(i).mPredictDate);
            String header = formatDayKey(calendar);
            mTvDate.setText(header);

            // Label choice, e.g. keys "03/5" for today and "03/6" for this tab give "tomorrow";
            // keys outside yesterday to tomorrow show the weekday.
            if (today.equals(header)) {
                todayIndex = i;
                mTvWeek.setText(getResources().getString(R.string.today));
                // The today and tomorrow extras can move the selection onto the matching tab even
                // when initData already chose an index.
                if (getIntent().getIntExtra("today", 0) == 1) {
                    currentIndex = i;
                }
            } else if (yesterday.equals(header)) {
                mTvWeek.setText(getResources().getString(R.string.yesterday));
            } else if (tomorrow.equals(header)) {
                mTvWeek.setText(getResources().getString(R.string.tomorrow));
                if (getIntent().getIntExtra("tomorrow", 0) == 1) {
                    currentIndex = i;
                }
            } else {
                mTvWeek.setText(getWeekOfDate(forecastDays.get(i).mPredictDate));
            }
            // Three styles: the selected tab is fully opaque in the highlight color; days before
            // today are dimmed with a nearly invisible background; today and later are white at
            // 0.2 alpha.
            if (currentIndex == i) {
                mTvDate.setTextColor(0XFF4294EA);
                mTvWeek.setTextColor(0XFF4294EA);
                view.setAlpha(1.0f);
            } else {
                if (i < todayIndex) {
                    mTvDate.setTextColor(0X80FFFFFF);
                    mTvWeek.setTextColor(0X80FFFFFF);
                    view.setAlpha(0.05f);
                } else {
                    mTvDate.setTextColor(Color.WHITE);
                    mTvWeek.setTextColor(Color.WHITE);
                    view.setAlpha(0.2f);
                }
            }
            detailLy.addView(view);
            detailLy.addView(mTvWeek);
            detailLy.addView(mTvDate);
            detailLy.setClickable(true);
            // The view id is the day's index, which the click handler uses as the page to open.
            detailLy.setId(i);
            titleLayout.addView(detailLy, i);
            detailLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignored when Util.canClick() refuses or when the tab is already the selected
                    // page.
                    if (!Util.canClick()) {
                        return;
                    }
                    if (v.getId() == currentIndex) {
                        return;
                    }
                    final RelativeLayout detailLy = (RelativeLayout) v;
                    TextView mTvWeek = detailLy.findViewWithTag("text");
                    ImageView ivLine = detailLy.findViewWithTag("line");
                    TextView mTvDate = detailLy.findViewWithTag("data");
                    mTvDate.setTextColor(0XFF4294EA);
                    mTvWeek.setTextColor(0XFF4294EA);
                    ivLine.setAlpha(1.0f);
                    // Restyles every other tab with the same past/upcoming rule used when the tabs
                    // were built.
                    for (int i = 0; i < forecastDays.size(); i++) {
                        RelativeLayout newDetailLy = (RelativeLayout) titleLayout.getChildAt(i);
                        if (newDetailLy == detailLy) {
                        } else {
                            mTvWeek = newDetailLy.findViewWithTag("text");
                            ivLine = newDetailLy.findViewWithTag("line");
                            mTvDate = newDetailLy.findViewWithTag("data");
                            if (i < todayIndex) {
                                mTvDate.setTextColor(0X80FFFFFF);
                                mTvWeek.setTextColor(0X80FFFFFF);
                                ivLine.setAlpha(0.05f);
                            } else {
                                mTvDate.setTextColor(Color.WHITE);
                                mTvWeek.setTextColor(Color.WHITE);
                                ivLine.setAlpha(0.2f);
                            }
                        }
                    }
                    // Changing the page calls onPageSelected, which updates currentIndex and runs
                    // selectPage again.
                    viewPager.setCurrentItem(v.getId(), true);
                    // Read and cleared by onPageScrollStateChanged when the pager goes idle, so
                    // the switch is reported as a click.
                    DailyDetailNewActivity.this.switchedByClick = true;
                }
            });
        }
        if (size > 0) {
            // Puts the tab before the selected one at the strip's left edge; for index 3 the
            // offset is (3 - 1) × 78dp = 156dp.
            titleScroll.scrollTo((currentIndex - 1) * width, 0);
            titleScroll.smoothScrollTo((currentIndex - 1) * width, 0);
            MJLogger.i("mScrollView init:", currentIndex + ":" + width);
        }
    }

    /**
     * Sets the shared calendar's zone to the weather location's zone, or the device default when
     * there is no weather detail; day keys and day matching all depend on this.
     */
    private void hideKeyboardIfNeeded() {
        if (this.weather != null && weather.mDetail != null) {
            timeZone = weather.mDetail.getTimeZone();
        } else {
            timeZone = TimeZone.getDefault();
        }
        calendar.setTimeZone(timeZone);
    }

    /**
     * Creates the share manager that ShareImageTask notifies once the share image is ready.
     */
    private void initStatIndex() {
        shareManager = new MJThirdShareManager(this,null);
    }



    /**
     * Scrolls the title strip to the tab before the selected one, skipping the call when the strip
     * is already there; runs once from onWindowFocusChanged.
     */
    private void jumpToMainActivity() {
        int listSize = forecastDays.size();
        MJLogger.i("DailyDetailActivity", "initTitlePosition listSize:" + listSize);
        int width = DeviceTool.dp2px(78);
        if (listSize > 0) {
            if(titleScroll.getScrollX() != (currentIndex - 1) * width) {
                titleScroll.smoothScrollTo((currentIndex - 1) * width, 0);
            }
            MJLogger.i("mScrollView init:", currentIndex + ":" + width);
        }
    }

    /**
     * 屏幕横竖屏切换时，重新布局顶部日期选择
     */
    private void relayoutDayTabs() {
        int tabCount = titleLayout.getChildCount();
        // Nothing to relayout when no tabs were built, for example when the weather data was
        // missing.
        if (tabCount <= 0) return;
        int listSize = tabCount;
        int width = DeviceTool.dp2px(78);
        int width2 = DeviceTool.dp2px(58);
        for (int i = 0; i < listSize; i++) {
            View tabView = titleLayout.getChildAt(i);
            if (tabView != null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                // Tab and background widths go back to 58dp; only the layout params change, so
                // labels and styles stay as they are.
                lp.width = width2;
                tabView.setLayoutParams(lp);
                ImageView lineImage = tabView.findViewWithTag("line");
                if (lineImage != null) {
                    RelativeLayout.LayoutParams lineLp = (RelativeLayout.LayoutParams) lineImage.getLayoutParams();
                    lineLp.width = width2;
                    lineImage.setLayoutParams(lineLp);
                }
            }
        }
        titleLayout.requestLayout();
    }

    private void updateTitle() {
        mTitleBar.setTitleText(titleText);
    }

    /**
     * Sends the time since stayStartTime, then zeroes it so a later background switch or onDestroy
     * doesn't send the same visit twice.
     */
    private void reportStayTime() {
        if (stayStartTime != 0) {
            long endTime = System.currentTimeMillis();
            long time = endTime - stayStartTime;
            EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_DETAIL_STAY_TIME, "", time);
            stayStartTime = 0;
        }
    }


    /**
     * Title for a map-chosen area: the area's city name combined with its street (empty string
     * when absent), or the weather detail's city name when the area has none.
     */
    private String getCityName() {
        if (!TextUtils.isEmpty(areaInfo.cityName))
            return UIHelper.formatAddressInfo(areaInfo.cityName, TextUtils.isEmpty(areaInfo.streetName) ? "" : areaInfo.streetName);
        else
            return weather.mDetail.mCityName;
    }

    /**
     * Resolves the area, weather, forecast days and starting index from the intent, then creates
     * the pager adapter. Must run after titleLayout is found, because the adapter receives it, and
     * before reportAppEntry, which reads forecastDays.
     */
    private void initData() {
        Intent intent = this.getIntent();
        int cityId = intent.getIntExtra("city_id", -1);
        // The location area is used only when its city id equals the city_id extra; otherwise the
        // id is looked up among the other areas, and the default of -1 matches none of them.
        AreaInfo locArea = MJAreaManager.getLocationArea();
        if(locArea != null && locArea.cityId == cityId){
            areaInfo = locArea;
        }else {
            areaInfo = MJAreaManager.getNonLocArea(cityId);
        }

        MJLogger.i("DailyDetailActivity", "initData input area:" + areaInfo);
        if (areaInfo == null) {
            //如果无法拿到area参数，使用当前区域，打印日志
            areaInfo = MJAreaManager.getCurrentArea();
            MJLogger.w("DailyDetailActivity", "initData area not valid using currArea:" + areaInfo);
        }
        // An explicit forecast_index wins; -1 means none was given and the today/tomorrow extras
        // decide below.
        currentIndex = intent.getIntExtra("forecast_index", -1);
        weather = WeatherProvider.getInstance().getWeather(areaInfo);

        // Without weather detail, forecastDays stays empty and the calendar keeps the device zone.
        if (weather != null && weather.mDetail != null) {
            hideKeyboardIfNeeded();
            // Areas chosen on the map take their title from the area; other areas use the weather
            // detail's city and street.
            if (areaInfo.isMapNotLocation) {
                titleText = getCityName();
            } else {
                titleText = UIHelper.formatAddressInfo(weather.mDetail.mCityName, weather.mDetail.mStreetName);
            }
            if (weather.mDetail.mForecastDayList != null) {
                //最多保留15天数据
                final int MAX_DAY = 15;
                // With 20 forecast days, only indices 0 to 14 are copied.
                if (weather.mDetail.mForecastDayList.mForecastDay.size() > MAX_DAY) {
                    forecastDays.addAll(weather.mDetail.mForecastDayList.mForecastDay.subList(0, MAX_DAY));
                } else {
                    forecastDays.addAll(weather.mDetail.mForecastDayList.mForecastDay);
                }
            } else {
                MJLogger.w("DailyDetailActivity", "weather detail data not valid");
            }
            // If both extras are 1, tomorrow wins because it is checked second; with neither set
            // the index stays -1.
            if (currentIndex == -1) {
                int jumpToday = intent.getIntExtra("today", 0);
                int jumpTomorrow = intent.getIntExtra("tomorrow", 0);
                if (jumpToday == 1) {
                    this.currentIndex = indexOfToday(forecastDays);
                }
                if (jumpTomorrow == 1) {
                    this.currentIndex = indexOfToday(this.forecastDays) + 1;
                }
            }
            // Seeds lastIndex so the first idle pager state doesn't report a page change.
            lastIndex = currentIndex;
        } else {
            MJLogger.w("DailyDetailActivity", "weather data not valid");
        }
        // Created even when the weather is null, so later calls on pagerAdapter rely on this line
        // running.
        pagerAdapter = new DailyDetailNewPagerAdapter(this, forecastDays, scrollViews, weather, titleLayout);
        EventManager.getInstance().notifEvent(EVENT_TAG.FORCAST_DETAIL_SHOW, String.valueOf(currentIndex));
    }

    private void initTitleBar() {
        mTitleBar = findViewById(R.id.mj_title_bar);

    }

    /**
     * Finds the views and registers the page listener, then loads data, builds the tabs and
     * attaches the adapter at the starting index.
     */
    private void initView() {
        initTitleBar();
        View titleLy = findViewById(R.id.fl_scroll_title);
        ImageView ivShaderImage = findViewById(R.id.iv_bk);
        viewPager = findViewById(R.id.daily_detail_viewpager);
        viewPager.setOffscreenPageLimit(1);
        titleLayout = findViewById(R.id.daily_title_layout);
        titleScroll = findViewById(R.id.daily_title_scroll);
        pageChangeListener = new PageChangeListener();
        viewPager.addOnPageChangeListener(pageChangeListener);

        initData();
        // Runs before the adapter is given currentIndex, because building the tabs can still move
        // it.
        reportAppEntry();
        int title = mTitleBar.getHeight();
        int h =   titleLy.getHeight();
        int height =  title + h;
        MJLogger.i("=====","height "+height);
        // The adapter gets the title bar height plus the strip height together with the starting
        // index.
        pagerAdapter.setActivityInfo(height, currentIndex);
        pagerAdapter.setFirstCreate(true);
        viewPager.setAdapter(pagerAdapter);
        MJLogger.d("DailyDetailActivity", "mCurrentIndex:" + currentIndex);
        // No animation for the first page, so the screen opens directly on the chosen day.
        viewPager.setCurrentItem(currentIndex, false);

    }

    /**
     * Calendar numbers Sunday as 1 through Saturday as 7, so subtracting one indexes the
     * week_array entries from 0 to 6; a Wednesday (4) reads weekDays[3]. Reads weather.mDetail,
     * which is present whenever forecastDays has entries.
     */
    public String getWeekOfDate(long time) {
        final String[] weekDays = appContext.getResources().getStringArray(R.array.week_array);
        Calendar cal = Calendar.getInstance(weather.mDetail.getTimeZone());
        cal.setTime(new Date(time));
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekDays[w];
    }

    @Override
    public void onBackPressed() {
        try {
            // 如果点击返回键，则全屏播放管理器会监听到事件，走全屏的逻辑
            if(handleVideoBack(true))return;
            // Reached only when the video player did not consume the back press.
            super.onBackPressed();
        } catch (Exception e) {
            MJLogger.e("DailyDetailActivity", e);
        }
    }

    @Override
    public void onBackToForeground() {
        // Restarts timing only when no visit is open, so a repeated callback keeps the earlier
        // start.
        if(stayStartTime == 0)stayStartTime = System.currentTimeMillis();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 重新布局/适配屏幕宽度变化
        relayoutDayTabs();
        // 刷新当前选中态
        if (titleLayout.getChildAt(currentIndex) != null) {
            // Skipped when currentIndex has no tab, such as -1 or an index beyond the built tabs.
            pageChangeListener.selectPage(currentIndex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_details);
        // Set before initView because getWeekOfDate reads resources through it while the tabs are
        // built.
        appContext = this.getApplicationContext();
        DeviceTool.getScreenWidth();
        // Must exist before initView, since initData and reportAppEntry set its zone and time.
        calendar = Calendar.getInstance();
        // Stores this activity as the inherited ISwitchFrontAndBack handler, whose two methods
        // here drive stay-time reporting.
        mISwitchFrontAndBack = this;
        initView();
        updateTitle();
        initStatIndex();

        functionStat2 = FunctionStat.instance();
        functionStat2.stayDetail(true);
        // The first visit's timing starts here; later visits are started by onBackToForeground.
        stayStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        // Sends any open stay time before the base teardown.
        reportStayTime();
        super.onDestroy();
        functionStat2.stayDetail(false);
    }

    @Override
    public void onForeToBackground() {
        reportStayTime();
    }

    /**
     * Delivered on the main thread when a member logs in; reloads the middle ad of the adapter's
     * current page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenMemberSuccessEvent(VipUserLoginEvent msg) {
        //重新加载中部广告
        if (pagerAdapter != null) {
            ObservableScrollView curView = pagerAdapter.getCurView();
            if (curView != null) {
                loadMiddleAd(curView);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pagerAdapter != null)
            pagerAdapter.currentCrystalAdControl(false);
        // Stops every video so nothing keeps playing after the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pagerAdapter != null)
            pagerAdapter.currentCrystalAdControl(true);

        //恢复的时候判断当前是否需要横屏，是则自动横屏
        handleVideoBack(false);

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // The tab strip is corrected only on the first focus gain; later focus changes leave the
        // user's strip position alone.
        if (hasFocus && firstFocus) {
             firstFocus = false;
            jumpToMainActivity();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     *
     * @param isPress 是否 为点击返回键
     */
    private boolean  handleVideoBack(boolean isPress) {
        // A back press is consumed when JCVideoPlayer.backPress() returns true; the resume path
        // asks the player to go full screen and always returns false.
        if(isPress){
            return JCVideoPlayer.backPress();
        }else{
            JCVideoPlayer.goPlayFullVideo();
        }
        return false;
    }

    /**
     * Returns the first day whose date matches today's day of the year, or 0 when none matches.
     */
    private int indexOfToday(List<ForecastDayList.ForecastDay> forecastDays) {
        int len = forecastDays.size();
        for (int i = 0; i < len; i++) {
            ForecastDayList.ForecastDay item = forecastDays.get(i);
            if (isSameDay(item.mPredictDate)) return i;
        }
        return 0;
    }

    /**
     * Compares only DAY_OF_YEAR in the calendar's zone, with the year left out, and leaves the
     * shared calendar set to millis.
     */
    private boolean isSameDay(long millis) {
        calendar.setTimeInMillis(System.currentTimeMillis());
        int today = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(millis);
        return today == calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Zero-pads the month but not the day: 5 March gives "03/5", 12 November gives "11/12"; the
     * result is both the tab text and the key compared in reportAppEntry.
     */
    private String formatDayKey(Calendar calendar) {
        int month = calendar.get(Calendar.MONTH) + 1;
        if (month < 10) {
            return "0" + month + "/" + calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            return month + "/" + calendar.get(Calendar.DAY_OF_MONTH);
        }
    }

    /**
     * Keeps the tab strip and page state in step with the pager, and reports detail shows and page
     * switches.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            MJLogger.i("DailyDetailActivity", "vige page scroll" + state);
            // Reports once per settled change: when the pager goes idle on a page other than
            // lastIndex, the switch is sent as "1" for a tab click or "2" otherwise, and the click
            // flag is cleared.
            if (state == ViewPager.SCROLL_STATE_IDLE && lastIndex != currentIndex) {
                lastIndex = currentIndex;
                EventManager.getInstance().notifEvent(EVENT_TAG.FORCAST_PAGE_CUTOVER_CLICK, switchedByClick ? "1" : "2");
                switchedByClick = false;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onPageSelected(int position) {
            // Updated before selectPage, which styles and scrolls by this value.
            currentIndex = position;
            if (pagerAdapter != null) {
                pagerAdapter.setCurrentIndex(position);
                @SuppressWarnings("unused")
                ObservableScrollView view = scrollViews.get(position);
            }
            selectPage(position);
            EventManager.getInstance().notifEvent(EVENT_TAG.FORCAST_DETAIL_SHOW, String.valueOf(currentIndex));
        }

        /**
         * Highlights the tab at position, restyles all others, scrolls the strip, and prepares the
         * page: loads its middle ad, records its lunar calendar section and moves it to the
         * previous page's scroll height. Returns that page's scroll view, or null when it isn't in
         * the map yet.
         */
        @Nullable
        private ObservableScrollView selectPage(int position) {
            RelativeLayout rl = (RelativeLayout) titleLayout.getChildAt(position);
            TextView tvWeek = rl.findViewWithTag("text");
            TextView tvDate = rl.findViewWithTag("data");
            ImageView ivLine = rl.findViewWithTag("line");

            // lastIndex still names the page being left, because it is updated only later when the
            // pager goes idle.
            ObservableScrollView lastSv = scrollViews.get(lastIndex);
            if (lastSv != null) {
                scrollYOffset = lastSv.getScrollY();
            }
            // The map holds only pages the adapter has put in it, so a page not yet created gets
            // no ad load or scroll.
            ObservableScrollView sv = scrollViews.get(position);
            if (sv != null) {
               loadMiddleAd(sv);
                recordLunarCalendar(sv, position);
                MJLogger.i("DailyDetailActivity", sv.getChildAt(0).getHeight() + "-------------");
                // An immediate jump followed by a smooth scroll to the same offset, so the new
                // page opens at the height the old one was left at.
                sv.scrollTo(0, scrollYOffset);
                sv.smoothScrollTo(0, scrollYOffset);
            }
            // After the first successful highlight, isFirstOK keeps the tab at position
            // highlighted even if currentIndex differs, as when called from
            // onConfigurationChanged.
            if (isFirstOK) {
                tvDate.setTextColor(0XFF4294EA);
                tvWeek.setTextColor(0XFF4294EA);
                ivLine.setAlpha(1.0f);
            }
            if(position == currentIndex){
                tvDate.setTextColor(0XFF4294EA);
                tvWeek.setTextColor(0XFF4294EA);
                ivLine.setAlpha(1.0f);

                isFirstOK = true;
            }
            int width = DeviceTool.dp2px(78);
            // The jump uses currentIndex and the smooth scroll uses position; on a page change
            // both are equal, so the strip settles one tab before the selected one.
            titleScroll.scrollTo((currentIndex - 1) * width, 0);
            titleScroll.smoothScrollTo((position - 1) * width, 0);
            MJLogger.i("mScrollView change:", position + ":" + width);
            // Same past/upcoming styling as the click handler, applied to every tab but the
            // selected one.
            for (int i = 0; i < forecastDays.size(); i++) {
                RelativeLayout newRl = (RelativeLayout) titleLayout.getChildAt(i);
                if (newRl == rl) {
                } else {
                    tvWeek = newRl.findViewWithTag("text");
                    tvDate = newRl.findViewWithTag("data");
                    ivLine = newRl.findViewWithTag("line");
                    if (i < todayIndex) {
                        tvDate.setTextColor(0X80FFFFFF);
                        tvWeek.setTextColor(0X80FFFFFF);
                        ivLine.setAlpha(0.05f);
                    } else {
                        tvDate.setTextColor(Color.WHITE);
                        tvWeek.setTextColor(Color.WHITE);
                        ivLine.setAlpha(0.2f);
                    }
                }
            }
            return sv;
        }
    }

    /**
     * Sets the adapter's needRecord flag before handing it the page's lunar calendar layout and
     * index.
     */
    private void recordLunarCalendar(final View scrollView, int position){
        LinearLayout layout = (LinearLayout) scrollView.findViewById(R.id.daily_detail_lunar_calendar_lay);
        pagerAdapter.needRecord = true;
        pagerAdapter.recordCalendar(layout, position);
    }

    /**
     * Loads the middle ad of one page and handles its outcome: a shown ad is recorded by the
     * adapter; a network or display failure falls back to the cached ad for the lower daily
     * details slot; a user close hides the middle ad on every cached page.
     */
    private void loadMiddleAd(ObservableScrollView v) {
        final DailyDetailMiddleAdView middleAd = (DailyDetailMiddleAdView) v.findViewById(R.id.cav_detail_middle_ad);
        if (middleAd != null) {
            middleAd.loadPositionData(new AbsCommonViewVisibleListenerImpl(middleAd) {
                @Override
                public void onAdCommonViewVisible() {
                    if (pagerAdapter != null && middleAd != null) pagerAdapter.recordAd(middleAd);
                }

                @Override
                public void onAdCommonViewGone(MojiAdGoneType type) { //拉取位置广告失败之后用缓存广告替代
                    // A null gone type is ignored before any comparison.
                    if (type == null) return;
                    if (type == MojiAdGoneType.GONE_WITH_NET_ERROR || type == MojiAdGoneType.GONE_WITH_SHOW_ERROR) {
                        MJLogger.v("zdxcache", "   每日详情广告 更新 展示失败 检查打点 ");
                        // The cache is looked up for the current area; with no cached ad the slot
                        // stays as the failed load left it.
                        AdCommon localAdData = new LocalAdHolder(areaInfo).getLocalAdHolder(AdCommonInterface.AdPosition.POS_LOWER_DAILY_DETAILS);
                        if (localAdData != null) {
                            MJLogger.v("zdxcache", "   每日详情广告展示打底广告    ");
                            // The cached ad is loaded with its own session id; closing it hides
                            // the middle ad on every cached page, the same as closing the live ad.
                            middleAd.loadAd(localAdData, new AbsCommonViewVisibleListenerImpl(middleAd) {
                                @Override
                                public void onAdCommonViewVisible() {
                                    MJLogger.v("zdxcache", "   每日详情广告展示打底广告   成功  ");
                                    if (pagerAdapter != null) {
                                        if (middleAd != null) {
                                            pagerAdapter.recordAd(middleAd);
                                        }
                                    }
                                }

                                @Override
                                public void onAdCommonViewGone(MojiAdGoneType type) {
                                    MJLogger.v("zdxcache", "   每日详情广告展示打底广告   失败  ");
                                    if (type != null && type.equals(MojiAdGoneType.GONE_WITH_CLICK_CLOSE)) { //关闭打底广告后，隐藏所有页面的中部广告
                                        if (scrollViews.size() > 0) {
                                            for (int j = 0; j < scrollViews.size(); j++) {
                                                ObservableScrollView sv = scrollViews.valueAt(j);
                                                View mGoneMiddleAdView = sv.findViewById(R.id.cav_detail_middle_ad);
                                                if (mGoneMiddleAdView != null) {
                                                    if (mGoneMiddleAdView.getVisibility() == View.VISIBLE) {
                                                        mGoneMiddleAdView.setVisibility(View.GONE);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }, localAdData.sessionId);
                        }
                    } else if (type.equals(MojiAdGoneType.GONE_WITH_CLICK_CLOSE)) { //关闭中部广告后，隐藏所有页面的中部广告
                        // Hides the ad on every page in scrollViews, not just the visible one, so
                        // neighbouring pages don't show it again on swipe.
                        if (scrollViews.size() > 0) {
                            for (int j = 0; j < scrollViews.size(); j++) {
                                ObservableScrollView sv = scrollViews.valueAt(j);
                                View mGoneMiddleAdView = sv.findViewById(R.id.cav_detail_middle_ad);
                                if (mGoneMiddleAdView != null) {
                                    if (mGoneMiddleAdView.getVisibility() == View.VISIBLE) {
                                        mGoneMiddleAdView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }

                }
            });
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected String getPageTag() {
        return "weather_live";
    }

    /**
     * Builds and shares a long screenshot: title bar, tab strip, then the adapter's page bitmaps,
     * composed with a QR code added. The activity and shareUrl fields are not set by the
     * constructor, so whoever creates the task must assign them before it runs.
     */
    private class ShareImageTask extends MJAsyncTask<Void, Void, Void> {
        Bitmap titleBitmap;
        Bitmap scrollBitmap;
        List<ShareImageManager.BitmapCompose> bitmapComposes;
        DailyDetailNewActivity activity;
        String shareUrl;

        protected ShareImageTask() {
            super(null);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The right-side items and the back button are hidden during capture so the snapshot
            // leaves them out; the finally block shows them again even if a capture throws.
            activity.mTitleBar.hideRightLayout();
            activity.mTitleBar.hideBackView();
            try {
                // 截图操作
                titleBitmap = activity.pagerAdapter.getBitmapFromView(activity.mTitleBar);
                scrollBitmap = activity.pagerAdapter.getBitmapFromView(activity.titleScroll);
                bitmapComposes = activity.pagerAdapter.getShareBitmap();
            } catch (Throwable t) {
                MJLogger.e("DailyDetailActivity", t);
            } finally {
                activity.mTitleBar.showRightLayout();
                activity.mTitleBar.showBackView();
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            //合成bitmap
            List<ShareImageManager.BitmapCompose> bitmapComposes = new ArrayList<ShareImageManager.BitmapCompose>();
            if (titleBitmap != null && !titleBitmap.isRecycled()) {
                // The title image is offset by half the status bar height upward on newer systems
                // (>> 1) and a quarter downward otherwise (>> 2).
                bitmapComposes.add(ShareImageManager.BitmapCompose.getInstance(titleBitmap, DeviceTool.isSDKHigh4_4() ? -(DeviceTool.getStatusHeight() >> 1) : DeviceTool.getStatusHeight() >> 2, 0));
            }
            if (scrollBitmap != null && !scrollBitmap.isRecycled()) {
                bitmapComposes.add(ShareImageManager.BitmapCompose.getInstance(scrollBitmap));
            }
            // The local list shadows the field; the field's page bitmaps are appended after the
            // title and strip images, which fixes their order in the composed image.
            if (this.bitmapComposes != null && !this.bitmapComposes.isEmpty()) {
                bitmapComposes.addAll(this.bitmapComposes);
            }
            Bitmap bitmap = ShareImageManager.composeBitmap(bitmapComposes);
            // The composed bitmap is paired with the scene's blur path and the share link before
            // the QR code is added.
            ShareImageControl shareImageControl = new ShareImageControl(bitmap, MJSceneManager.getInstance().getBlurPath(), false,shareUrl);
            ShareImageManager.addQR2Share(activity,shareImageControl);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Tells the share manager the image is ready; skipped when the manager was never
            // created.
            if(activity.shareManager != null) {
                activity.shareManager.prepareSuccess(true);
            }
            activity.mTitleBar.showRightLayout();
            activity.mTitleBar.showBackView();
            // Lets the adapter restore ad visibility after the share image has been made.
            activity.pagerAdapter.applyAdVisibility();
        }
    }
}
