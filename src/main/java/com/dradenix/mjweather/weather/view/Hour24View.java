/*
 * Shows a horizontally scrolling 24-hour forecast chart beside a fixed axis with high/low
 * temperature, air and wind labels, plus sunrise and sunset times. initViews inflates the layout,
 * wires the scroll view's scroll and touch events into the chart, and only then sets ready. Most
 * public methods return early or report null while ready is false. setForecastData pushes data
 * into the chart and the sun-time labels. The chart calls back through setPosition and setTemp to
 * line up the axis labels. getShareBitmap waits until the chart has finished calculating, then
 * draws the whole layout into one bitmap.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.share.ShareImageManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.ForecastHourList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import moji.com.mjweather.R;

/**
 * 24小时预报view
 */

public class Hour24View extends Hour24ViewParent implements View.OnClickListener, Today24HourView.Hour24ViewListener {
    /**
     * Counts taps on the title that each came within 300 ms of the one before; it is reset to 0 by
     * any slower tap and after each toggle.
     */
    private int clickCount;
    private Day15Hour24HorizontalScrollView scrollView;
    private LinearLayout axisLayout;
    private TextView titleText;
    private TextView hiTempText;
    private TextView lowTempText;
    private ImageView sunriseIcon;
    private TextView sunriseTimeText;
    private ImageView sunsetIcon;
    private TextView sunsetTimeText;
    private TextView aqiText;
    private TextView windText;
    private Today24HourView forecastChart;
    /**
     * One formatter is shared by both sun times, and updateSunTimes overwrites its time zone on
     * every call.
     */
    private SimpleDateFormat timeFormat;
    private RelativeLayout parentLayout;

    /**
     * Last scroll offsets reported by the scroll view, kept so the chart can be redrawn at that
     * position before a share snapshot.
     */
    private int scrollX = 0;
    private int scrollY = 0;
    /**
     * Set true only at the very end of a successful initViews, so a failed inflate leaves the
     * guarded methods as no-ops.
     */
    private boolean ready = false;
    /**
     * SystemClock.uptimeMillis of the previous title tap; it starts at 0, so the first tap always
     * counts as slow.
     */
    private long lastClickTime;

    public Hour24View(Context context) {
        super(context);
        initViews(context);
    }

    public Hour24View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public Hour24View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    @Override
    public void ShareDone() {
    }

    @Override
    public int[] getHour24ScrollRange() {
        // Gives [0, height of this view] once ready, otherwise [0, 0].
        int[] ranges = new int[2];
        if (!ready) {
            return ranges;
        }
        ranges[0] = 0;
        ranges[1] = this.getHeight();
        return ranges;
    }

    @Override
    public void updateConfigure() {
        if (this.forecastChart != null) {
            this.forecastChart.updateConfigure();
        }
    }

    @Override
    public void getShareBitmap(MJWhetherViewControl.ShareBitmapsListener listener) {
        if (listener == null) {
            return;
        }
        final List<ShareImageManager.BitmapCompose> bitmaps = new ArrayList<>();
        if (!ready) {
            listener.onReady(null);
            return;
        }
        if (forecastChart != null) {
            if (!forecastChart.isCalculateReady()) {
                // This listener acts once: it posts the compose step and then unregisters itself,
                // so a later recalculation does not deliver a second share result.
                forecastChart.setOnCalculateReadyListener(new Days15View.OnCalculateReadyListener() {
                    @Override
                    public void onCalculateReady() {
                        // Composing draws the view hierarchy, so it is posted to the main looper
                        // whatever thread delivers onCalculateReady.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                composeShareBitmaps(bitmaps, listener);
                            }
                        });
                        forecastChart.setOnCalculateReadyListener(null);
                    }
                });
            } else {
                composeShareBitmaps(bitmaps, listener);
            }
        } else {
            listener.onReady(null);
        }

    }

    /**
     * Needs forecastChart to be non-null, which getShareBitmap has already checked; the listener
     * gets a one-element list, or null when the layout views are missing.
     */
    private void composeShareBitmaps(List<ShareImageManager.BitmapCompose> bitmaps, final MJWhetherViewControl.ShareBitmapsListener listener) {
        if (scrollView == null || parentLayout == null) {
            listener.onReady(null);
            return;
        }
        // The scroll bar is hidden only while the layout is drawn into the bitmap, so it does not
        // appear in the shared image, and it is shown again afterwards.
        scrollView.setHorizontalScrollBarEnabled(false);
        // 用最后一次的滚动位置刷新图表
        forecastChart.onScrollChanged(scrollX, scrollY);
        // The bitmap uses the parent's measured size, so the snapshot matches the last layout pass
        // rather than the current scroll window alone.
        Bitmap bmpCanvas = Bitmap.createBitmap(parentLayout.getMeasuredWidth(),
                parentLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpCanvas);
        parentLayout.draw(canvas);
        ShareImageManager.BitmapCompose compose = ShareImageManager.BitmapCompose.getInstance(bmpCanvas,
                DeviceTool.dp2px(10), DeviceTool.dp2px(10));
        bitmaps.add(compose);
        scrollView.setHorizontalScrollBarEnabled(true);
        listener.onReady(bitmaps);
    }

    @Override
    public void setForecastData(ForecastHourList hourList, TimeZone timeZone, long sunRiseTime, long sunSetTime) {
        // Data that arrives before initialisation is dropped, not queued; the caller must send it
        // again once the view is ready.
        if (!ready) {
            return;
        }
        forecastChart.setWeatherData(hourList, timeZone, sunRiseTime, sunSetTime);
        // Sun times are formatted in the forecast's time zone, not the device zone.
        updateSunTimes(timeZone, sunRiseTime, sunSetTime);
        titleText.setText(getContext().getString(R.string.hours24));
        aqiText.setText(getContext().getString(R.string.air));
        windText.setText(getContext().getString(R.string.wind));
    }

    @Override
    public void onClick(View v) {
        if (!ready) {
            return;
        }
        if (titleText == v) {
            long clickTime = SystemClock.uptimeMillis();
            // Example: tapping 12 times with each gap under 300 ms gives counts 0, 1, …, 11; on
            // the 12th tap the count exceeds 10, the chart's debug lines toggle and the count goes
            // back to 0.
            if (clickTime - lastClickTime < 300) {
                clickCount++;
                if (clickCount > 10) {
                    forecastChart.setDrawDebugLine(!forecastChart.getDrawDebugLine());
                    forecastChart.invalidate();
                    clickCount = 0;
                }
            } else {
                clickCount = 0;
            }
            lastClickTime = clickTime;
        }
    }

    @Override
    public void setPosition(int y, boolean needDrawAir, int axisHeight) {
        // The chart calls this: the axis column takes the chart's axis height, and the
        // low-temperature label's top margin is y minus 13dp so that it sits at chart height y.
        LayoutParams paramAxis = (LayoutParams) axisLayout.getLayoutParams();
        paramAxis.height = axisHeight;
        axisLayout.setLayoutParams(paramAxis);
        LinearLayout.LayoutParams lowTempParams = (LinearLayout.LayoutParams) lowTempText.getLayoutParams();
        lowTempParams.topMargin = y - DeviceTool.dp2px(13);
        lowTempText.setLayoutParams(lowTempParams);
        aqiText.setVisibility(needDrawAir ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams windParams = (LinearLayout.LayoutParams) windText.getLayoutParams();
        // With the air row shown the wind label sits 12dp below it; when the air row is gone the
        // gap grows to 25dp.
        int addY = needDrawAir ? 12 : 25;
        windParams.topMargin = DeviceTool.dp2px(addY);
        windText.setLayoutParams(windParams);
    }

    @Override
    public void scrollTo(int scrollX, int scrollY) {
        // Animated scroll; the resulting offsets come back through the scroll listener set in
        // initViews, which updates the chart and scrollX/scrollY.
        scrollView.smoothScrollTo(scrollX, scrollY);
    }

    @Override
    public void setTemp(String tempHigh, String tempLow) {
        hiTempText.setText(tempHigh);
        lowTempText.setText(tempLow);
    }

    /**
     * Sets up child lookups, listeners and the time format in the order the guarded methods depend
     * on.
     */
    private void initViews(Context context) {
        ready = false;
        View rootView = null;
        try {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_24hours, this, true);
        } catch (Exception e) {
            MJLogger.e("Hour24View", e);
        }
        // If inflation threw, every view field stays null and ready stays false.
        if (rootView == null) {
            return;
        }
        parentLayout = (RelativeLayout) rootView.findViewById(R.id.hour24_parent);
        scrollView = (Day15Hour24HorizontalScrollView) rootView.findViewById(R.id.hour24_scroll_view);
        // Each scroll step moves the chart's content and records the offset that
        // composeShareBitmaps replays later.
        scrollView.setOnScrollListener(new Day15Hour24HorizontalScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int x, int oldX, int y, int oldY, byte state) {
                if (forecastChart != null) {
                    forecastChart.onScrollChanged(x, y);
                }
                scrollX = x;
                scrollY = y;
            }
        });
        scrollView.setOnTouchStateChangeListener(new Day15Hour24HorizontalScrollView.OnTouchStateChangeListener() {
            @Override
            public void onTouchDone() {
                if (forecastChart != null) {
                    forecastChart.onTouchDone();
                }
            }

            @Override
            public void onTouchStart() {
                if (forecastChart != null) {
                    forecastChart.onTouchStart();
                }
            }
        });
        forecastChart = (Today24HourView) rootView.findViewById(R.id.hour_24);
        titleText = (TextView) rootView.findViewById(R.id.hour24_title_text);
        lowTempText = (TextView) rootView.findViewById(R.id.tv_24_low_temp);
        hiTempText = (TextView) rootView.findViewById(R.id.tv_24_hi_temp);
        aqiText = (TextView) rootView.findViewById(R.id.tv_24_aqi_text);
        windText = (TextView) rootView.findViewById(R.id.tv_24_wind_text);
        axisLayout = (LinearLayout) rootView.findViewById(R.id.hour24_axis);
        sunriseIcon = (ImageView) rootView.findViewById(R.id.hour24_sunicon_left);
        sunsetIcon = (ImageView) rootView.findViewById(R.id.hour24_sunicon_right);
        sunriseTimeText = (TextView) rootView.findViewById(R.id.hour24_suntime_left);
        sunsetTimeText = (TextView) rootView.findViewById(R.id.hour24_suntime_right);

        forecastChart.setHour24Listener(this);
        titleText.setOnClickListener(this);
        this.clickCount = 0;
        lastClickTime = 0;
        // If the system 24-hour setting cannot be read, 24-hour format is used. For example, 18:30
        // shows as "18:30" in that case and as "6:30" in 12-hour mode.
        boolean is24TimeFormat = true;
        try {
            is24TimeFormat = DateFormat.is24HourFormat(rootView.getContext());
        } catch (Exception ex) {
            MJLogger.e("Hour24View", ex);
        }
        if (is24TimeFormat) {
            timeFormat = new SimpleDateFormat("HH:mm", this.getContext().getResources().getConfiguration().locale);
        } else {
            timeFormat = new SimpleDateFormat("h:mm", this.getContext().getResources().getConfiguration().locale);
        }
        // Below API 21 the scroll view is drawn with a software layer; newer versions keep the
        // default layer type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            scrollView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ready = true;
    }

    private void updateSunTimes(TimeZone timeZone, long riseTime, long downTime) {
        // The time zone is set before formatting so that both labels use it.
        timeFormat.setTimeZone(timeZone);
        sunsetTimeText.setText(timeFormat.format(downTime));
        sunsetIcon.setImageResource(R.drawable.sunset_t);
        sunriseTimeText.setText(timeFormat.format(riseTime));
        sunriseIcon.setImageResource(R.drawable.sunrise_t);
    }
}
