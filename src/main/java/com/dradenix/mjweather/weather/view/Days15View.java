/*
 * Shows a horizontally scrolling 15-day forecast curve. Each day is one-sixth of the screen wide,
 * so six days are visible at a time. A scroll listener turns the horizontal offset into a day
 * index, and a touch listener compares that index at touch start and end to report the slide
 * direction. Sharing draws day15Parent into a bitmap, hiding the ad and the scrollbar during the
 * capture. If the curve view has not finished calculating, sharing waits for its callback first.
 * dataReady is set only at the end of a successful initView, so after a failed inflation the data
 * and share calls return early.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjweather.mjb.DailyDetailNewActivity;
import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.share.ShareImageManager;
import com.dradenix.skinshop.util.Util;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.ForecastDayList;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import moji.com.mjweather.R;

public class Days15View extends Day15ViewParent implements Forecast15DaysCurveView.Day15ViewListener {

    private LinearLayout day15Parent;
    private TextView dayTitleText;
    private Forecast15DaysCurveView curveView;
    private Day15Hour24HorizontalScrollView horizontalScrollView;
    /**
     * Pixels per day column: for example, screen width 1080 gives 180.
     */
    private int dayWidth;
    private CommonAdView adView;
    private boolean dataReady = false;
    private int dayCount;
    private List<ForecastDayList.ForecastDay> forecastDays;
    private TimeZone timeZone;
    private int cityId;
    /**
     * Curve width minus screen width: 15 days × 180 = 2700, minus 1080, gives 1620 px of scroll.
     */
    private int maxScrollOffset = 0;
    /**
     * Day index last derived from the horizontal scroll position; it is read by the touch listener
     * to detect a slide.
     */
    private int scrollIndex = 0;

    /**
     * Lets the curve view signal that its layout calculation finished, so a share can be composed
     * afterwards.
     */
    public interface OnCalculateReadyListener {
        void onCalculateReady();
    }

    public Days15View(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Sizes the curve to dayCount columns at the dimen-defined height and recomputes the scroll
     * span that the scroll listener divides by.
     */
    private void setCurveViewWidth(int dayCount) {
        int width = dayCount * dayWidth;
        maxScrollOffset = width - DeviceTool.getScreenWidth();
        curveView.setSize(width, (int) DeviceTool.getDeminVal(R.dimen.main_day15_curve_view_height));
    }

    public Days15View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Days15View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public CommonAdView getAdDay15View() {
        return adView;
    }

    @Override
    public void setForecastData(List<ForecastDayList.ForecastDay> forecastDays, TimeZone timeZone, long pastYesterday30DayLow, long pastYesterday30DayHigh, int cityId) {
        if (!dataReady) return;
        this.cityId = cityId;

        dayCount = forecastDays.size();
        this.forecastDays = forecastDays;
        this.timeZone = timeZone;
        setCurveViewWidth(dayCount);
        curveView.setWeatherDate(forecastDays, timeZone);
        dayTitleText.setText(getContext().getString(R.string.days15));
    }

    @Override
    public void update() {
        dayWidth = DeviceTool.getScreenWidth() / 6;
        setCurveViewWidth(dayCount);
        MJLogger.d("Days15View", "onConfigurationChanged: ");
        curveView.setWeatherDate(forecastDays, timeZone);
    }

    @Override
    public int[] getDay15ScrollRange() {
        int[] range = new int[2];
        if (!dataReady) {
            return range;
        }
        range[0] = 0;
        range[1] = getHeight();
        return range;
    }

    /**
     * Must run on the main thread because it draws views. The listener always receives either null
     * or the list.
     */
    private void composeShareBitmaps(List<ShareImageManager.BitmapCompose> bitmaps, MJWhetherViewControl.ShareBitmapsListener listener) {
        if (null == horizontalScrollView || null == day15Parent) {
            listener.onReady(null);
            return;
        }

        boolean visibilityChanged = false;
        // The ad is hidden so it is left out of the captured image; it is restored only if it was
        // visible before.
        if (adView.getVisibility() == View.VISIBLE) {
            adView.setVisibility(View.INVISIBLE);
            visibilityChanged = true;
        }

        //去除滚动条
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        // Uses the measured size, so the view must already be measured with a non-zero width and
        // height for the bitmap to be created.
        Bitmap bitmap = Bitmap.createBitmap(day15Parent.getMeasuredWidth(), day15Parent.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        day15Parent.draw(canvas);
        bitmaps.add(ShareImageManager.BitmapCompose.getInstance(bitmap, DeviceTool.dp2px(10), 0));

        // 去除滚动条结束
        horizontalScrollView.setHorizontalScrollBarEnabled(true);
        // The listener is called before the ad is restored, so the shared image excludes the ad
        // while the screen shows it again right after.
        listener.onReady(bitmaps);

        if (visibilityChanged) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getShareBitmap(final MJWhetherViewControl.ShareBitmapsListener listener) {
        if (null == listener) {
            return;
        }
        final List<ShareImageManager.BitmapCompose> bitmaps = new ArrayList<ShareImageManager.BitmapCompose>();

        if (!dataReady) {
            listener.onReady(null);
            return;
        }
        if (null != curveView) {
            //calculate ready check
            final boolean calculateReady = curveView.isCalculateReady();
            MJLogger.d("Days15View", "getShareBitmap: " + calculateReady);

            // The listener is registered for one use: composing is posted to the main looper so
            // drawing happens on the main thread whichever thread reports readiness. It is then
            // cleared so later recalculations do not trigger another share.
            if (!calculateReady) {
                curveView.setOnCalculateReadyListener(new OnCalculateReadyListener() {
                    @Override
                    public void onCalculateReady() {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                composeShareBitmaps(bitmaps, listener);
                            }
                        });
                        curveView.setOnCalculateReadyListener(null);
                    }
                });
            } else {
                composeShareBitmaps(bitmaps, listener);
            }
        } else {
            listener.onReady(null);
        }
    }

    private void initView(Context context) {
        // Inflation errors are caught and logged; returning early leaves dataReady false, which
        // disables the data and share paths.
        dataReady = false;
        View view = null;
        try {
            view = LayoutInflater.from(context).inflate(R.layout.layout_15days, this, true);
        } catch (Exception e) {
            MJLogger.e("Days15View", e);
        }
        if (null == view) {
            return;
        }
        dayWidth = DeviceTool.getScreenWidth() / 6;
        curveView = (Forecast15DaysCurveView) view.findViewById(R.id.curve_15_days);
        day15Parent = (LinearLayout) view.findViewById(R.id.day15_parent);
        horizontalScrollView = (Day15Hour24HorizontalScrollView) view
                .findViewById(R.id.horizontal_scroll_view);
        dayTitleText = (TextView) view.findViewById(R.id.day15_text);

        curveView.setDay15ViewListener(this);

        // Below API 21 the scroll view is drawn with a software layer.
        if (Build.VERSION.SDK_INT < 21) {
            horizontalScrollView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        adView = (CommonAdView) view.findViewById(R.id.ad_day15);

        horizontalScrollView.setOnScrollListener(new Day15Hour24HorizontalScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int scrollX, int t, int oldl, int oldt, byte orientation) {
                // Maps the offset proportionally onto the days: scrollX 810 of 1620 across 15 days
                // gives 0.5 × 15 = 7.5, truncated to 7.
                int dayIndex = (int) ((float) Math.abs(scrollX) / maxScrollOffset * dayCount);
                if (dayIndex == scrollIndex) return;
                scrollIndex = dayIndex;

            }
        });
        horizontalScrollView.setOnTouchStateChangeListener(new Day15Hour24HorizontalScrollView.OnTouchStateChangeListener() {
            private int touchStartIndex;

            @Override
            public void onTouchStart() {
                touchStartIndex = scrollIndex;
            }

            @Override
            public void onTouchDone() {
                if (scrollIndex != touchStartIndex) {
                    // Sends direction "1" when the index grew during the touch and "2" when it
                    // shrank; a touch that ends on the same index sends nothing.
                    EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_FORCAST_OUT_SLIDE, scrollIndex > touchStartIndex ? "1" : "2");
                }
            }
        });

        dataReady = true;
    }

    @Override
    public void onItemClick(int position) {
        if (!Util.canClick()) return;
        Intent intent = new Intent(getContext(), DailyDetailNewActivity.class);
        Bundle bundle = new Bundle(3);
        bundle.putInt("forecast_index", position);
        bundle.putInt("city_id", cityId);
        intent.putExtras(bundle);
        getContext().startActivity(intent);

        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_FORCAST_DETAIL, String.valueOf(position));
    }

    @Override
    public void onDataSet(boolean needMarkText) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) curveView.getLayoutParams();
        params.height = (int) (DeviceTool.getDeminVal(R.dimen.main_day15_curve_view_height) - (needMarkText ? 0 : DeviceTool.dp2px(20)));
        curveView.setLayoutParams(params);
    }

    @Override
    public void ShareDone() {
    }

}
