/*
 * Builds one vertically scrolling page per forecast day for a ViewPager and keeps each page in the
 * caller's position-keyed map, so a page is built once and then re-added. createNewItem fills the
 * page through the weather, sun and (for Chinese) calendar controls, and loads the middle ad only
 * on the page whose position equals currentIndex. setPrimaryItem tracks the shown page, pauses the
 * old page's video ad before playing the new one, and sets topView, which sharing and
 * applyAdVisibility read. Ad and almanac exposure are measured against the screen and
 * activityOffset, so setActivityInfo should run before pages scroll.
 */
package com.dradenix.mjweather.mjb;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.google.gson.Gson;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.sch.DailyDetailEntity;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.cache.data.LocalAdHolder;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.DailyDetailMiddleAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjweather.common.view.ObservableScrollView;
import com.dradenix.mjweather.dailydetail.entity.ConstellationEntity;
import com.dradenix.mjweather.dailydetail.presenter.CalendarAndConstellationPresenter;
import com.dradenix.mjweather.dailydetail.presenter.CalendarControl;
import com.dradenix.mjweather.dailydetail.presenter.DetailWeatherControl;
import com.dradenix.mjweather.dailydetail.presenter.SunSunriseControl;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.preferences.DailyDetailPrefer;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.share.ShareImageManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import moji.com.mjweather.R;

public class DailyDetailNewPagerAdapter extends PagerAdapter {

  /**
   * Pages come from this list; getCount returns its size and positions index into it.
   */
  private List<ForecastDayList.ForecastDay> forecastDays;
  private LayoutInflater inflater;
  /**
   * Shared with the caller and filled by instantiateItem; destroyItem never removes entries, so
   * scroll syncing in onScrollEnd reaches every page built so far.
   */
  private ArrayMap<Integer, ObservableScrollView> scrollViews;
  private Weather weather;
  private TimeZone timeZone;
  /**
   * Null until the first setPrimaryItem; controlVideoAd and getCurView tolerate that, and the null
   * return from getCurView is passed on to callers.
   */
  private ObservableScrollView currentView;
  /**
   * Only the page at this position loads its ad when created; setPrimaryItem, setCurrentIndex and
   * setActivityInfo all write it.
   */
  private int currentIndex;
  private LinearLayout container;
  /**
   * One flag for all pages: the almanac event fires once, then again only after a check finds the
   * layout out of view.
   */
  public boolean needRecord;
  public SimpleDateFormat mFullDateFormat;
  /**
   * Screen y of the bottom of whatever covers the top of the page; exposure checks count a view as
   * seen only below it. Stays 0 until setActivityInfo.
   */
  private int activityOffset;
  private boolean isChinese;
  /**
   * The current page's top section; null until setPrimaryItem runs, and both getShareBitmap(1) and
   * applyAdVisibility read it.
   */
  private View topView;

  /**
   * Defaults to 0, which equals View.VISIBLE.
   */
  private int adVisibility;
  /**
   * Gates counting from the ad load callbacks only; onScrollEnd counts the ad whatever this holds.
   */
  boolean firstCreate = true;

  public DailyDetailNewPagerAdapter(FragmentActivity context,
      List<ForecastDayList.ForecastDay> forecastDays,
      ArrayMap<Integer, ObservableScrollView> scrollViews,
      Weather weather,
      LinearLayout container) {
    DeviceTool.getScreenWidth();
    needRecord = true;
    // Calendar and constellation content is loaded only when the language enum's name is "CN".
    isChinese = "CN".equals(SettingCenter.getInstance().getCurrentLanguage().name());
    this.inflater = LayoutInflater.from(context);
    this.forecastDays = forecastDays;
    this.scrollViews = scrollViews;
    this.weather = weather;
    this.container = container;
    // Must run before any page is built, because createSunView receives timeZone.
    initTimeZoneAndDateFormat();
    MJAreaManager.getCurrentArea();
  }

  @Override public int getCount() {
    return forecastDays.size();
  }

  /**
   * A cached page is re-added as is, so its scroll position and loaded content survive being
   * swiped away and back.
   */
  @Override public Object instantiateItem(ViewGroup container, int position) {
    ObservableScrollView view = scrollViews.get(position);
    if (view == null) {
      view = createNewItem(position);
      scrollViews.put(position, view);
    }
    container.addView(view);
    return view;
  }

  /**
   * Returns null if the layout has no osv_root, and an empty but wired scroll view when position
   * is past the list.
   */
  public ObservableScrollView createNewItem(final int position) {
    View itemView = inflater.inflate(R.layout.layout_daily_detail_singles, null);
    final ObservableScrollView scrollView = itemView.findViewById(R.id.osv_root);
    if (scrollView == null) return null;
    setupFocusable(scrollView);
    ForecastDayList.ForecastDay forecastDay = null;
    if (position < forecastDays.size()) {
      forecastDay = forecastDays.get(position);
    }
    if (forecastDay == null) return scrollView;
    DetailWeatherControl detailWeatherControl = new DetailWeatherControl();
    detailWeatherControl.getDetailWeather(forecastDay, scrollView);

    SunSunriseControl mSunSunriseControl = new SunSunriseControl();
    mSunSunriseControl.createSunView(scrollView, forecastDay, timeZone);

    if (isChinese) loadCalendarAndConstellation(scrollView, position, forecastDay);

    scrollView.getView();
    final DailyDetailMiddleAdView b = scrollView.findViewById(R.id.cav_detail_middle_ad);
    // Pages built while not current never load their ad here.
    if (position == currentIndex && b != null) {
      b.loadPositionData(new AbsCommonViewVisibleListenerImpl(b) {
        @Override public void onAdCommonViewGone(MojiAdGoneType mojiAdGoneType) {
          if (mojiAdGoneType != null) {
            // On a network or display failure, a locally held fallback ad for the lower
            // daily-details position is shown, if one exists; other gone reasons are ignored.
            if (mojiAdGoneType == MojiAdGoneType.GONE_WITH_NET_ERROR
                || mojiAdGoneType == MojiAdGoneType.GONE_WITH_SHOW_ERROR) {
              MJLogger.v("zdxcache", "   每日详情广告 初始化 展示失败 检查打底");
              LocalAdHolder holder = new LocalAdHolder(MJAreaManager.getCurrentArea());
              AdCommon adBean =
                  holder.getLocalAdHolder(
                      AdCommonInterface.AdPosition.POS_LOWER_DAILY_DETAILS);
              if (adBean != null) {
                MJLogger.v("zdxcache", "   每日详情广告展示打底广告    ");
                b.loadAd(adBean, new AbsCommonViewVisibleListenerImpl(b) {
                  @Override public void onAdCommonViewGone(MojiAdGoneType mojiAdGoneType) {
                    MJLogger.v("zdxcache", "   每日详情广告展示打底广告   失败  ");
                  }

                  @Override public void onAdCommonViewVisible() {
                    MJLogger.v("zdxcache", "   每日详情广告展示打底广告   成功  ");
                    if (firstCreate) {
                      recordAd(b);
                    }
                  }
                }, adBean.sessionId);
              }
            }
          }
        }

        @Override public void onAdCommonViewVisible() {
          if (firstCreate) {
            recordAd(b);
          }
        }
      });
    }
    // Captured so onScrollEnd can recheck almanac exposure for this page.
    final LinearLayout lunarLayout =
        (LinearLayout) scrollView.findViewById(R.id.daily_detail_lunar_calendar_lay);
    final RelativeLayout relativeLayout = (RelativeLayout) container.getChildAt(position);
    scrollView.setOnScrollListener(new ObservableScrollView.OnScrollListener() {
      // Per page; set by any scroll and cleared by onBottom, so the bottom event fires once per
      // scroll that reaches the end.
      private boolean hasScrolled;

      @Override public void onScroll(int scrollY) {
        hasScrolled = true;
        DeviceTool.dp2px(40f);
      }

      // When scrolling stops, ad and almanac exposure are rechecked. Every other cached page then
      // gets the same scrollY, so swiping keeps the vertical position. Every cached key is visited.
      @Override public void onScrollEnd(int scrollY) {
        DeviceTool.dp2px(40f);
        recordAd(b);
        recordCalendar(lunarLayout, position);
        if (scrollViews != null) {
          int size = scrollViews.size();
          for (int i = 0; i < size; i++) {
            if (scrollViews.keyAt(i) != position) {
              ObservableScrollView osv = scrollViews.valueAt(i);
              if (osv != null) {
                // scrollTo jumps the page at once; the smoothScrollTo call that follows targets
                // the same y.
                osv.scrollTo(0, scrollY);
                osv.smoothScrollTo(0, scrollY);
              }
            }
          }
        }
      }

      @Override public void onBottom() {
        // The event needs a configured operation event for the current city in this page region
        // and a stored constellation id other than -1; the id is sent plus one, e.g. stored 0 is
        // sent as "1".
        if (hasScrolled) {
          AreaInfo currentArea = MJAreaManager.getCurrentArea();
          if (currentArea != null
              && OperationEventManager.getInstance().getEventByPosition(
                  new OperationEventPosition(currentArea.cityId,
                      OperationEventPage.P_DAILY_DETAIL,
                      OperationEventRegion.R_DAILY_DETAIL_UC)) != null) {
            int id = new DailyDetailPrefer().getConstellationID();
            if (-1 != id) {
              EventManager.getInstance()
                  .notifEvent(EVENT_TAG.FORCAST_PAGE_CONSTELLATION_DETAILS_UCBOTTON_SHOW,
                      String.valueOf(id + 1));
            }
          }
          hasScrolled = false;
          MJLogger.i("DailyDetailPagerAdapter", "Scrolling onBottom");
        }
      }

      @Override public void onTop() {

      }
    });
    return scrollView;
  }

  /**
   * Plays or pauses the current page's video ad; play still requires the ad to be inside the
   * visible window.
   */
  public void currentCrystalAdControl(boolean result) {
    controlVideoAd(result, currentView);
  }

  /**
   * Every item counts as changed on notifyDataSetChanged, so pages are re-instantiated, which
   * hands back the same cached views.
   */
  @Override public int getItemPosition(Object object) {
    return POSITION_NONE;
  }

  /**
   * Only detaches the view; the cached instance stays in scrollViews for reuse.
   */
  @Override public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((ObservableScrollView) object);
  }

  @Override public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }



  @Override public void finishUpdate(ViewGroup container) {
    super.finishUpdate(container);
  }

  /**
   * ViewPager calls this repeatedly; the identity check limits the work to real page changes. The
   * old page is paused before currentView is replaced, or the new page would be paused instead.
   */
  @Override public void setPrimaryItem(ViewGroup container, int position, Object obj) {
    super.setPrimaryItem(container, position, obj);
    ObservableScrollView _obj = (ObservableScrollView) obj;
    if (_obj != currentView) {
      currentIndex = position;
      controlVideoAd(false, currentView);
      controlVideoAd(true, _obj);
      currentView = (ObservableScrollView) obj;
      topView = currentView.findViewById(R.id.top);
      MJLogger.d("DailyDetailPagerAdapter", "setPrimaryItem: " + position);
      EventManager.getInstance()
          .notifEvent(EVENT_TAG2.MAIN_WEATHER_PAGE_ADVERTISEMENT_SW, "3");
      // The everyday-ad event is sent only for non-VIP accounts; the advertisement event above is
      // sent on every page change.
      if (!AccountProvider.getInstance().getIsVip()) {
        EventManager.getInstance()
            .notifEvent(EVENT_TAG2.MAIN_WEATHER_EVERYDAY_AD_SW, "1");
      }
    }
  }

  @Override public void startUpdate(ViewGroup container) {
    super.startUpdate(container);
  }

  /**
   * Returns null before layout, when width or height is 0. ARGB_8888 takes 4 bytes per pixel, e.g.
   * 1080x1920 needs 8,294,400 bytes.
   */
  @Nullable public Bitmap getBitmapFromView(View v) {
    int w = v.getWidth();
    int h = v.getHeight();
    if (w == 0 || h == 0) return null;
    Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(bmp);
    v.draw(c);
    return bmp;
  }

  private void initTimeZoneAndDateFormat() {
    // The forecast location's time zone is preferred; the device default is used only when weather
    // or its detail is null.
    if (weather != null && weather.mDetail != null) {
      timeZone = weather.mDetail.getTimeZone();
    } else {
      timeZone = TimeZone.getDefault();
    }
    mFullDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
  }

  /**
   * A non-empty source is shown with the current area's forecast update time appended as
   * "yyyy.MM.dd HH:mm" plus the publish string; an empty source hides the label.
   */
  private void setFromText(View adView, String adFromTxt) {
    TextView textViewFrom = adView.findViewById(R.id.from);
    if (!TextUtils.isEmpty(adFromTxt)) {
      textViewFrom.setVisibility(View.VISIBLE);
      Weather weather =
          WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
      if (weather != null && weather.mDetail != null && weather.mDetail.mForecastDayList != null) {
        adFromTxt += " " + DateFormatTool.format(weather.mDetail.mForecastDayList.mUpdatetime,
            "yyyy.MM.dd HH:mm") + DeviceTool.getStringById(R.string.publish);
      }
      textViewFrom.setText(adFromTxt);
    } else {
      textViewFrom.setVisibility(View.GONE);
    }
  }

  public List<ShareImageManager.BitmapCompose> getShareBitmap() {
    // One entry built from index 1, the top view; if that view is not laid out, a null bitmap is
    // wrapped.
    List<ShareImageManager.BitmapCompose> list = new ArrayList<>();
    list.add(ShareImageManager.BitmapCompose.getInstance((getShareBitmap(1))));
    return list;
  }

  /**
   * 获取分享图
   *
   * @param index
   */
  public Bitmap getShareBitmap(int index) {
    Bitmap shareBitmap = null;
    // Only index 1 is handled; any other index returns null.
    switch (index) {
      case 1:
        shareBitmap = getBitmapFromView(topView);
        break;
      default:
        break;
    }
    return shareBitmap;
  }

  //每日详情广告展示计数
  public void recordAd(final DailyDetailMiddleAdView b) {
    // Read before the post so the deferred check uses the offset in force at call time.
    final int offset = activityOffset;

    if (b == null) return;
    int height = b.getHeight();
    // A visible ad with height 0 has not been laid out yet, so the measurement waits in a posted
    // Runnable until after layout.
    if (b.getVisibility() == View.VISIBLE && height == 0) {
      b.post(new Runnable() {
        @Override public void run() {
          int adHeight = b.getHeight();
          int[] ints = new int[2];
          b.getLocationOnScreen(ints);
          // Seen when top y is above the screen bottom and greater than offset minus height, i.e.
          // part of it lies below the covered top. With offset 200 and height 300, y from -99 up
          // to screenHeight-1 counts. Otherwise the ad is marked unseen and its video paused.
          if (ints[1] < DeviceTool.getScreenHeight() && ints[1] > offset - adHeight
              && b.getVisibility() == View.VISIBLE) {
            b.recordShow(true, true);
          } else {
            b.recordShow(false, true);
            b.videoAdControl(false);
          }
        }
      });
    } else {
      int[] ints = new int[2];
      b.getLocationOnScreen(ints);
      if (ints[1] < DeviceTool.getScreenHeight() && ints[1] > offset - height
          && b.getVisibility() == View.VISIBLE) {
        b.recordShow(true, true);
      } else {
        b.recordShow(false, true);
        b.videoAdControl(false);
      }
    }
  }

  public ObservableScrollView getCurView() {
    return currentView;
  }

  /**
   * Uses the same visible window as recordAd, but with a lower bound of 0 when the layout height
   * is 0. A visible layout sends the almanac event once and clears needRecord; a hidden one
   * re-arms it.
   */
  public void recordCalendar(LinearLayout layout, int position) {
    int[] ints = new int[2];
    int offset = activityOffset;
    if (layout == null) return;
    layout.getLocationOnScreen(ints);
    int layoutHeight = layout.getHeight();
    if (ints[1] < DeviceTool.getScreenHeight()
        && ints[1] > (layoutHeight == 0 ? 0 : offset - layoutHeight)
        && layout.getVisibility() == View.VISIBLE) {
      if (needRecord) {
        EventManager.getInstance()
            .notifEvent(EVENT_TAG.FORCAST_PAGE_ALMANAC_SHOW, String.valueOf(position));
        needRecord = false;
      }
    } else {
      needRecord = true;
    }
  }

  /**
   * The scroll view takes focus ahead of its children and grabs it on each touch; returning false
   * leaves the touch to normal scrolling.
   */
  private void setupFocusable(ScrollView scrollView) {
    scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    scrollView.setFocusable(true);
    scrollView.setFocusableInTouchMode(true);
    scrollView.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        v.requestFocusFromTouch();
        return false;
      }
    });
  }

  /**
   * Runs only while connected; failures are ignored. The constellation id is an empty string when
   * nothing valid is stored, and the area id is -1 without a current area.
   */
  private void loadCalendarAndConstellation(final ObservableScrollView view, final int position,
      ForecastDayList.ForecastDay forecastDay) {
    final long date = forecastDay.mPredictDate;
    AreaInfo currentArea = MJAreaManager.getCurrentArea();
    final String areaId = String.valueOf(currentArea != null ? currentArea.cityId : -1);
    DailyDetailPrefer detailPrefer = new DailyDetailPrefer();
    String constellation = detailPrefer.getConstellation();
    ConstellationEntity constellationEntity = new Gson().fromJson(constellation, ConstellationEntity.class);
    String constellationId = constellationEntity == null ?
        "" : String.valueOf(constellationEntity.id);

    final LinearLayout lunarLayout =
        (LinearLayout) view.findViewById(R.id.daily_detail_lunar_calendar_lay);
    if (DeviceTool.isConnected()) {
      new CalendarAndConstellationPresenter(
          new CalendarAndConstellationPresenter.CalendarConstellAtionCallBack() {
            @Override public void loadCalendarAndConstellSuccess(DailyDetailEntity mDailyDetailEntity) {
              if (mDailyDetailEntity != null) {
                // The almanac check runs only if this page is current when the response arrives;
                // the source label is set even without calendar data.
                if (mDailyDetailEntity.calendar != null) {
                  CalendarControl calendarControl = new CalendarControl();
                  calendarControl.createCalendaView(view, mDailyDetailEntity.calendar);
                  if (position == currentIndex) {
                    recordCalendar(lunarLayout, position);
                  }
                }
                setFromText(view, mDailyDetailEntity.source);
              }
            }

            @Override public void loadCalendarAndConstellFailed(int errorcode) {

            }
          }).getCalendarInfo(1, 1, constellationId, date, areaId);
    }
  }

  /**
   * Searches only within topView, so it must follow setPrimaryItem.
   */
  void applyAdVisibility() {
    View adView = topView.findViewById(R.id.cav_detail_middle_ad);
    if (adView != null) adView.setVisibility(adVisibility);
  }

  public void setCurrentIndex(int currentIndex) {
    this.currentIndex = currentIndex;
  }

  public void setFirstCreate(boolean firstCreate) {
    this.firstCreate = firstCreate;
  }

  /**
   * Called by the host to set the covered top height and the starting page together.
   */
  public void setActivityInfo(int activityOffset, int currentIndex) {
    this.currentIndex = currentIndex;
    this.activityOffset = activityOffset;
  }

  /**
   * A page that is not primary is always paused; the primary page plays only while its ad sits in
   * the same visible window recordAd uses, deferring via post when not yet laid out.
   */
  private void controlVideoAd(final boolean isPrimary, ObservableScrollView rl_root) {
    if (rl_root == null) return;
    final DailyDetailMiddleAdView b = rl_root.findViewById(R.id.cav_detail_middle_ad);
    if (b == null) return;
    final int offset = activityOffset;
    final int height = b.getHeight();
    if (b.getVisibility() == View.VISIBLE && height == 0) {
      b.post(new Runnable() {
        @Override public void run() {
          int adHeight = b.getHeight();
          int[] ints = new int[2];
          b.getLocationOnScreen(ints);
          if (!isPrimary) {
            b.videoAdControl(false);
          } else if (ints[1] < DeviceTool.getScreenHeight() && ints[1] > offset - adHeight
              && b.getVisibility() == View.VISIBLE) {
            b.videoAdControl(true);
          } else {
            b.videoAdControl(false);
          }
        }
      });
    } else {
      int[] ints = new int[2];
      b.getLocationOnScreen(ints);
      if (!isPrimary) {
        b.videoAdControl(false);
      } else if (ints[1] < DeviceTool.getScreenHeight() && ints[1] > offset - height
          && b.getVisibility() == View.VISIBLE) {
        b.videoAdControl(true);
      } else {
        b.videoAdControl(false);
      }
    }
  }
}
