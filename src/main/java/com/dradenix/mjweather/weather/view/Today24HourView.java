/*
 * Draws a horizontally scrolling hourly forecast chart: a smoothed temperature curve over a dashed
 * grid, hour labels, grouped weather icons, wind-level bands, optional AQI bars, and a tag that
 * follows the scroll position. setWeatherData or updateConfigure starts AsyncDataSetter, which
 * converts each ForecastHour into Hour24Data under lock, sets dataReady and runs calculateLayout
 * on the same worker thread. onSizeChanged starts AsyncCalculator, which reruns calculateLayout
 * once the view has a size. calculateLayout fills the point, rect and label lists that onDraw
 * reads under the same lock, and onDraw draws nothing until both calculateReady and dataReady are
 * set. The host feeds scroll offsets in through onScrollChanged and gets chart height, temperature
 * range and scroll targets back through Hour24ViewListener.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.dradenix.base.AqiValueProvider;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.mjweather.weather.entity.Hour24Data;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.UNIT_SPEED;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.ForecastHourList;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import moji.com.mjweather.R;

/**
 * The measured width is never less than contentWidth (about two screens wide), so the view relies
 * on a parent that scrolls it horizontally and reports offsets back through onScrollChanged.
 */
public class Today24HourView extends View {
    /**
     * Cached device screen width. It sets contentWidth and scrollRange, and drawIcons uses it to
     * find the visible window. updateConfigure refreshes it.
     */
    private int screenWidth;
    /**
     * The last zone and data passed to setWeatherData, kept so that updateConfigure can rerun the
     * conversion without new input.
     */
    private TimeZone timeZone;
    private ForecastHourList forecastHours;

    /**
     * Worker task that turns raw forecast hours into Hour24Data and lays out the chart off the
     * main thread. It holds the view only through a SoftReference, so a reclaimed view turns both
     * phases into no-ops.
     */
    private class AsyncDataSetter extends MJAsyncTask<Void, Void, Void> {
        private final ForecastHourList forecastData;
        private final TimeZone dataTimeZone;
        private SoftReference<Today24HourView> viewRef;
        /**
         * Width worked out on the worker thread and applied to the view only in onPostExecute, on
         * the main thread, where requestLayout is allowed.
         */
        private int contentWidth;
        private Calendar calendar;
        private final SimpleDateFormat timeFormat;

        /**
         * Calendar and formatter take the locale from the view's current resource configuration,
         * so labels follow the device language while times follow the data zone.
         */
        AsyncDataSetter(Today24HourView view, ForecastHourList forecastHourList, TimeZone zone) {
            super(ThreadPriority.HIGH);
            this.forecastData = forecastHourList;
            this.dataTimeZone = zone;
            this.viewRef = new SoftReference<>(view);
            calendar = Calendar.getInstance(zone,
                    view.getContext().getResources().getConfiguration().locale);
            timeFormat = new SimpleDateFormat("HH:mm",
                    view.getContext().getResources().getConfiguration().locale);
            timeFormat.setTimeZone(zone);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The view may already have been reclaimed by the time the task runs; then no state is
            // touched.
            final Today24HourView self = viewRef.get();
            if (self == null) {
                return null;
            }
            // The whole rebuild holds lock, so onDraw, scrollToNow and calculateLayout never see a
            // half-filled hourData. dataReady stays false until the new list is in place.
            synchronized (lock) {
                dataReady.set(false);

                List<ForecastHourList.ForecastHour> hours = null;
                boolean hasAqi = false;
                // Null data or a null hour list leaves hours null. The loop below is then skipped
                // and hourData becomes an empty list.
                if (forecastData != null && forecastData.mForecastHour != null) {
                    hours = forecastData.mForecastHour;
                    hasAqi = forecastData.mHasAqi != 0;
                }
                final TimeZone targetZone = dataTimeZone;

                // The view's zone and both date formats are switched to the data's zone, so every
                // label shows the forecast location's local time.
                self.zone = targetZone;
                self.dateFormat.setTimeZone(self.zone);
                self.shortDateFormat.setTimeZone(self.zone);
                // dayStartMillis is local midnight today in that zone. computeWindRects labels the
                // hour exactly 24 hours later as "tomorrow".
                calendar = Calendar.getInstance(self.zone,
                        self.getContext().getResources().getConfiguration().locale);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                self.dayStartMillis = calendar.getTimeInMillis();
                boolean is24Hour;
                // If is24HourFormat throws, the error is logged and the 24-hour pattern is used.
                try {
                    is24Hour = DateFormat.is24HourFormat(self.getContext());
                } catch (Exception e) {
                    MJLogger.e("Today24HourView", e);
                    is24Hour = true;
                }
                final SimpleDateFormat hourFormat;
                // Minutes are fixed to "00" in both patterns. For example, 14:xx is shown as
                // "14:00" in 24-hour mode and as "2:00" otherwise.
                if (is24Hour) {
                    hourFormat = new SimpleDateFormat("HH:00",
                            self.getContext().getResources().getConfiguration().locale);
                } else {
                    hourFormat = new SimpleDateFormat("h:00",
                            self.getContext().getResources().getConfiguration().locale);
                }
                hourFormat.setTimeZone(self.zone);
                self.nowCalendar.setTimeZone(self.zone);
                self.predictCalendar.setTimeZone(self.zone);
                // Only on the Beaufort scale is the unit symbol appended to every wind label. For
                // other units windUnit is empty and the label is the level string alone.
                final UNIT_SPEED windSpeedUnit = SettingCenter.getInstance().getCurrentUnitSpeed();
                if (windSpeedUnit == UNIT_SPEED.BEAUFORT_SCALE) {
                    self.windUnit = windSpeedUnit.getSymbol();
                } else {
                    self.windUnit = "";
                }

                List<Hour24Data> temps = new ArrayList<>();
                Date date = new Date();
                // Starts from the current right margin, so with no hours the previous margin is
                // kept.
                int margin = self.rightMargin;
                if (hours != null && !hours.isEmpty()) {
                    for (int i = 0; i < hours.size(); i++) {
                        final ForecastHourList.ForecastHour currentHour = hours.get(i);
                        // The temperature goes through the user's unit as a string, is parsed and
                        // then rounded, so "23.6" becomes 24. A string that is not a number makes
                        // parseFloat throw.
                        final int tempValue = Math.round(Float.parseFloat(UNIT_TEMP.getValueStringByCurrentUnitTemp(currentHour.mTemperature, false)));// 每小时温度
                        // X is the hour's index. computeCurve places the point at chartLeft + X *
                        // pointSpacing, so hours are spaced evenly whatever their timestamps.
                        Hour24Data hour24Data = new Hour24Data(i+0, tempValue);

                        date.setTime(currentHour.mPredictTime);// 每小时的时间
                        final String timeString = hourFormat.format(date);
                        hour24Data.icon = currentHour.mIcon;
                        hour24Data.condition = currentHour.mCondition;
                        hour24Data.predictTimeStr = timeString;
                        hour24Data.predictTimeL = currentHour.mPredictTime;
                        hour24Data.windDir = currentHour.mWindDir;
                        // Dividing by 3.6 turns km/h into m/s, the unit both UNIT_SPEED helpers
                        // below expect. For example, 18 km/h becomes 5 m/s.
                        hour24Data.windSpeed = currentHour.mWindSpeed / 3.6f;
                        hour24Data.windLevel = UNIT_SPEED.getCurSpeedStrFromMeterPerSecond(hour24Data.windSpeed, false);
                        // The numeric level is what computeWindRects compares to merge consecutive
                        // hours into one wind band. The string is only displayed.
                        hour24Data.windLevelFloat = UNIT_SPEED.getCurSpeedValFromMeterPerSecond(hour24Data.windSpeed);
                        // 每小时空气质量
                        if (hasAqi) {
                            // Once an hour finds no AQI anywhere in the list, hasAqi turns false.
                            // Later hours then skip the lookup and the AQI row is hidden for the
                            // whole chart.
                            hasAqi = self.fillAqiFromNeighbors(hours, hour24Data, currentHour, i);
                        }

                        temps.add(hour24Data);
                    }
                    // The right margin is sized for the last hour's condition text. Under 3
                    // characters it is length × 19dp clamped to [topMargin, minSlotWidth] = [30dp,
                    // 57dp], so 2 characters give 38dp and 1 character gives 30dp. Otherwise it is
                    // 57dp.
                    Hour24Data lastData = temps.get(temps.size() - 1);
                    if (lastData.condition.length() < 3) {
                        // 最后一个天气判断是否超出
                        margin = clampInt(self.topMargin,
                                self.minSlotWidth,
                                lastData.condition.length() * dpToPx(self.getContext(), 19));
                    } else {
                        margin = self.minSlotWidth;
                    }
                }
                self.rightMargin = margin;
                self.hourData = temps;
                // Two screen widths minus 35dp. For example, 1080px at density 3 gives 2160 - 105
                // = 2055px.
                contentWidth = self.screenWidth * 2 - self.dpToPx(self.getContext(), 35);
                // dataReady is set before setDataPoints because setDataPoints runs calculateLayout
                // right away on this thread. The lock is reentrant, so that nested synchronized
                // call does not block.
                dataReady.set(true);
                self.setDataPoints(hasAqi);
                return null;
            }
        }

        /**
         * Runs on the main thread after the conversion. It sizes the view to the hour count,
         * reports the graph height to the listener, redraws and scrolls to the current hour.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            final Today24HourView self = viewRef.get();
            if (self != null) {
                // update view width by the hour count
                if (forecastData != null && forecastData.mForecastHour != null) {
                    // Between 20 and 26 hours the full width is used, and layout is requested only
                    // if it changed. Any other count scales the width per hour, with integer
                    // division first. For example, 2055 / 24 = 85, and 85 × 12 = 1020px for 12
                    // hours.
                    final int size = forecastData.mForecastHour.size();
                    if (size >= 20 && size <= 26) {
                        if (self.contentWidth != contentWidth) {
                            self.contentWidth = contentWidth;
                            self.requestLayout();
                        }
                    } else {
                        self.contentWidth = contentWidth / 24 * size;
                        self.requestLayout();
                    }
                }

                if (self.listener != null) {
                    self.listener.setPosition(self.graphBottom - self.graphTop,
                            self.showAqi,
                            self.measuredHeight);
                }
                self.invalidate();
                // scrollToNow returns early unless a layout pass has already completed, so the
                // first call may do nothing until AsyncCalculator's own onPostExecute repeats it.
                self.scrollToNow();
            }
        }
    }

    /**
     * 根据天气数据更新界面
     */
    public void setWeatherData(ForecastHourList data, TimeZone zone, long start24, long end24) {
        // Start and end bound the time-of-day range that isWithinRange checks when picking an icon
        // variant for each hour. They must be set before the task starts, because it reads them
        // while building icon groups.
        this.rangeStartMillis = start24;
        this.rangeEndMillis = end24;
        forecastHours = data;
        timeZone = zone;
        new AsyncDataSetter(this, data, zone).execute(
                ThreadType.CPU_THREAD);
    }

    /**
     * Rereads the screen width, resets contentWidth and reruns the whole conversion with the last
     * stored data and zone.
     */
    public void updateConfigure() {
        screenWidth = DeviceTool.getScreenWidth();
        contentWidth = screenWidth * 2 - dpToPx(getContext(), 35);
        new AsyncDataSetter(this, forecastHours, timeZone).execute(
                ThreadType.CPU_THREAD);
        MJLogger.d("jdoe","24hour updateConfigure");
    }

    /**
     * One icon group: bounds spans consecutive hours that share a drawable, and drawRect is the
     * icon's default square, centred under that span in the axis row.
     */
    private static class IconRect {
        Rect bounds;
        Rect drawRect;
        Bitmap bitmap;
    }

    /**
     * One hourly AQI bar. textLeft and textRight sit aqiPadding inside the bar's edges and are the
     * thresholds drawAqiRect uses for its fade.
     */
    private static class AQIRect {
        Rect bounds;
        int textLeft;
        int textRight;
        String text;
        int color;
    }

    /**
     * One wind band covering a run of hours with the same wind level, with its centred label
     * position.
     */
    private static class WindRect {
        Rect bounds;
        PointF textPosition;
        String text;
    }

    /**
     * An hour label on the time axis. dimmed marks hours already past, which are drawn at half
     * alpha.
     */
    private static class AxisTime {
        String text;
        PointF position;
        boolean dimmed;
    }

    /**
     * Static task that reruns calculateLayout off the main thread after a size change. It returns
     * false when the view is gone, has no size or has no data, and in that case nothing is
     * redrawn.
     */
    private static class AsyncCalculator extends MJAsyncTask<Void, Void, Boolean> {

        private SoftReference<Today24HourView> viewRef;

        AsyncCalculator(Today24HourView self) {
            super(ThreadPriority.HIGH);
            viewRef = new SoftReference<>(self);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            final Today24HourView self = viewRef.get();
            if (self != null) {
                return self.calculateLayout();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean calculated) {
            super.onPostExecute(calculated);
            final Today24HourView self = viewRef.get();
            if (self != null && calculated) {
                if (self.listener != null) {
                    self.listener.setPosition(self.graphBottom - self.graphTop,
                            self.showAqi,
                            self.measuredHeight);
                }
                self.invalidate();
                self.scrollToNow();
            }
        }
    }

    /**
     * Callbacks to the host: setPosition gets the graph height (graphBottom - graphTop), whether
     * the AQI row is shown and the measured height. setTemp gets the max and min with a degree
     * sign. scrollTo gets the target scroll offset.
     */
    interface Hour24ViewListener {
        void setPosition(int selfHeight, boolean showAqi, int measuredHeight);

        void setTemp(String maxStr, String minStr);

        void scrollTo(int scrollX, int scrollY);
    }

    /**
     * Guards hourData and every list and geometry field that calculateLayout builds, since worker
     * tasks write them while the main thread draws.
     */
    private final Object lock = new Object();
    /**
     * The zone the data was converted in, also used by isWithinRange. Set only by AsyncDataSetter.
     */
    private TimeZone zone;
    /**
     * Starting at 1 and 0 keeps the temperature span non-zero before any data arrives.
     */
    private int maxTemp;
    private int minTemp;
    private int chartLeft;
    /**
     * Pixel width of one hour column. slotGap is the space between columns and equals strokeWidth.
     */
    private int slotWidth;
    private int slotGap;
    private int measuredWidth = 0;
    private int measuredHeight = 0;
    /**
     * Strip at the very bottom, below the wind row. chartBottom is measuredHeight minus this, and
     * the hour labels are centred inside it.
     */
    private int headerHeight;
    private int aqiHeight;
    private int axisHeight;
    private int windHeight;
    /**
     * The wind band's top is chartBottom minus this 14dp, so the band is shorter than the 25dp
     * windHeight reserved for the row.
     */
    private int windRowOffset;
    /**
     * 30dp. Also the lower clamp for rightMargin and an extra term in the scrollRange that
     * calculateLayout computes.
     */
    private int topMargin;
    private int minSlotWidth;
    /**
     * Space left free at the chart's right end so the last labels fit. AsyncDataSetter resizes it
     * from the last condition text.
     */
    private int rightMargin;
    private int horizontalPadding;
    /**
     * Added to scrollRange and taken off the right edge of the visible window in drawIcons.
     */
    private int endPadding;
    private int primaryColor = 0xFF4294EB;
    private int accentColor = 0xFF4294EA;
    /**
     * One point per hour, in hourData order, so an index into one list is valid for the other
     * after calculateLayout.
     */
    private ArrayList<PointF> curvePoints;
    private Paint tempTextPaint;
    private int smallTextSize;
    private Paint smallTextPaint;
    private Paint tinyTextPaint;
    private int tinyTextSize;
    /**
     * Each baseline offset is half the text height minus the descent. Adding it to a y value
     * centres the text vertically there; for example, ascent -10 and descent 3 give 13 / 2 - 3 =
     * 3.5.
     */
    private float smallTextBaseline;
    private float tempTextBaseline;
    private float tinyTextBaseline;
    private int strokeWidth;
    private Paint verticalLinePaint;
    /**
     * Area under the temperature curve closed down to the bottom of the axis row. Icon group
     * backgrounds are painted clipped to it.
     */
    private Path iconClipPath;
    private RectF tmpRectF;
    /**
     * The two rectangles split the curve at the current hour. highlightRect covers the part before
     * now and dimmedRect the part from now on.
     */
    private Rect dimmedRect;
    private Rect highlightRect;
    private Paint innerCirclePaint;
    private Paint highlightPaint;
    private Paint dimmedCurvePaint;
    private Paint iconBgPaint;
    private int innerCircleRadius;
    private int outerCircleRadius;
    private Paint pointPaint;
    private Path curvePath;
    private int aqiPadding;
    private int tagPaddingX;
    private int tagPaddingY;
    private int tagOffsetX;
    private int tagOffsetY;
    private int tagRadius;
    private int tagStripHeight;
    private Paint tagPaint;
    /**
     * Horizontal extent of the drawn curve. Scroll offsets map linearly into this span to place
     * the marker.
     */
    private float firstPointX;
    private float lastPointX;
    private Paint aqiRectPaint;
    private Paint dashPaint;
    private Paint borderPaint;
    private Path gridPath;
    private long rangeStartMillis;
    private long rangeEndMillis;
    private Rect tempRect;

    private List<IconRect> iconRects;
    private List<AxisTime> axisTimes;
    private Paint windTextPaint;
    private Paint guideLinePaint;
    private Paint windBgPaint;
    private List<Hour24Data> hourData;
    private List<AQIRect> aqiRects;
    private List<WindRect> windRects;

    private int contentWidth;
    /**
     * scrollX is the latest scroll offset from the parent. currentX is the marker's x in view
     * coordinates, derived from it in updateScroll.
     */
    private int scrollX;
    /**
     * Scroll distance that maps to the full curve span in updateScroll and scrollToNow.
     */
    private int scrollRange;
    private int viewHeight;
    private int currentX;
    private int cornerRadius;
    /**
     * pointSpacing is the horizontal pixels between curve points. tempScale is the vertical pixels
     * per degree.
     */
    private float pointSpacing;
    private float tempScale;
    /**
     * Last AQI visibility that triggered a relayout, so a height change is requested only when
     * visibility flips.
     */
    private boolean lastShowAqi = false;
    private SimpleDateFormat shortDateFormat;
    private SimpleDateFormat dateFormat;
    /**
     * Scroll direction. It decides which edge of an AQI bar the marker fades in from.
     */
    private boolean scrollingLeft;
    private boolean drawDebugLine;
    private int graphTop;
    private int graphBottom;
    private int chartBottom;
    private Calendar nowCalendar;
    private Calendar predictCalendar;
    private int windBottom;
    private boolean showAqi;
    /**
     * Atomics so onDraw and scrollToNow can bail out cheaply before taking the lock.
     */
    private AtomicBoolean calculateReady;
    private AtomicBoolean dataReady;
    private String windUnit;
    /**
     * currentX when a touch began, compared in onTouchDone to report the slide direction.
     */
    private int touchStartScroll;
    private Hour24ViewListener listener;
    /**
     * Bar heights indexed by AQI level minus one. With a single entry, every bar is 4dp tall.
     */
    private int[] aqiRectOffsets;
    private long dayStartMillis;
    /**
     * Decoded icon bitmaps keyed by drawable resource id, reused across layout passes.
     */
    private ArrayMap<Integer, Bitmap> bitmapCache;
    private int iconSize;
    private BitmapFactory.Options decodeOptions;

    /**
     * One-shot listener. It is either fired at once when already ready or stored until the next
     * successful calculateLayout, which fires it and then clears it.
     */
    private Days15View.OnCalculateReadyListener calculateReadyListener;

    /**
     * Argument order is (min, max, value). Both helpers test the lower bound first, so if min
     * exceeds max, values below min return min and the rest return max.
     */
    private static float clampFloat(float min, float max, float value) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        } else {
            return value;
        }
    }

    private static int clampInt(int min, int max, int value) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        } else {
            return value;
        }
    }

    public Today24HourView(Context context) {
        this(context, null);
    }

    public Today24HourView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Today24HourView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Converts every fixed size from dp once and builds all paints, so drawing later allocates
     * only per-layout objects.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        gridPath = new Path();
        int scale = DeviceTool.getScreenWidth();
        // The constructor-time width; updateConfigure refreshes it later.
        screenWidth = scale;
        tempTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tempTextPaint.setTextSize(dpToPx(context, 12));
        tempTextPaint.setColor(Color.WHITE);
        tempTextPaint.setTextAlign(Paint.Align.LEFT);
        smallTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        smallTextSize = dpToPx(context, 11);
        smallTextPaint.setTextSize(smallTextSize);
        smallTextPaint.setColor(0x666666);
        tinyTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tinyTextSize = dpToPx(context, 9);
        tinyTextPaint.setTextSize(tinyTextSize);
        tinyTextPaint.setColor(0xFF666666);

        windTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        windTextPaint.setTextSize(smallTextSize);
        windTextPaint.setColor(0xFF323232);

        innerCircleRadius = dpToPx(context, 2);
        outerCircleRadius = dpToPx(context, 5);
        tagOffsetX = dpToPx(context, 5);
        tagOffsetY = dpToPx(context, 6);

        Paint.FontMetrics fontMetrics = tempTextPaint.getFontMetrics();
        // Same centring baseline formula for all three text sizes; see the baseline fields.
        tempTextBaseline = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;

        fontMetrics = smallTextPaint.getFontMetrics();
        smallTextBaseline = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;

        fontMetrics = tinyTextPaint.getFontMetrics();
        tinyTextBaseline = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;

        headerHeight = dpToPx(context, 25);

        verticalLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        verticalLinePaint.setStyle(Paint.Style.STROKE);
        verticalLinePaint.setColor(accentColor);
        verticalLinePaint.setStrokeWidth(dpToPx(context, 1));

        innerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerCirclePaint.setStyle(Paint.Style.FILL);
        innerCirclePaint.setColor(Color.WHITE);
        maxTemp = 1;
        minTemp = 0;
        strokeWidth = dpToPx(context, 1); // 线宽

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setDither(true);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(dpToPx(context, 3));

        iconBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconBgPaint.setStyle(Paint.Style.FILL);
        iconBgPaint.setColor(0x0D65B1FF);

        dimmedCurvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dimmedCurvePaint.setStyle(Paint.Style.STROKE);
        dimmedCurvePaint.setStrokeWidth(dpToPx(context, 3));

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(primaryColor);

        topMargin = dpToPx(context, 30);
        minSlotWidth = dpToPx(context, 57);
        // Starts equal to topMargin (30dp) until data resizes it.
        rightMargin = topMargin;
        horizontalPadding = dpToPx(context, 10);
        endPadding = dpToPx(context, 25);

        curvePath = new Path();
        curvePath.setFillType(Path.FillType.WINDING);
        iconClipPath = new Path();
        highlightRect = new Rect();
        dimmedRect = new Rect();

        iconSize = dpToPx(context, 20);

        tagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tagPaint.setStyle(Paint.Style.FILL);
        tagPaint.setColor(primaryColor);

        guideLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guideLinePaint.setColor(Color.WHITE);
        guideLinePaint.setStyle(Paint.Style.STROKE);
        guideLinePaint.setStrokeWidth(2);

        aqiRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        aqiRectPaint.setColor(Color.WHITE);
        aqiRectPaint.setStyle(Paint.Style.FILL);
        aqiPadding = dpToPx(context, 10);
        tmpRectF = new RectF();

        aqiHeight = dpToPx(context, 20);
        windHeight = dpToPx(context, 25);
        windRowOffset = dpToPx(context, 14);
        axisHeight = dpToPx(context, 22);

        windBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        windBgPaint.setColor(0xFFF6F6F6);
        windBgPaint.setStyle(Paint.Style.FILL);

        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setColor(0x0D666666);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(strokeWidth);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(0x0D666666);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);

        // Alternating 6px dashes and 10px gaps for the inner grid lines.
        DashPathEffect pathEffect = new DashPathEffect(new float[]{6, 10, 6, 10}, 0);
        dashPaint.setPathEffect(pathEffect);

        bitmapCache = new ArrayMap<>();

        nowCalendar = Calendar.getInstance();
        predictCalendar = Calendar.getInstance();

        // Same formula as AsyncDataSetter, so the first measure already has a width before any
        // data.
        contentWidth = screenWidth * 2 - dpToPx(context, 35);
        viewHeight = dpToPx(context, 185);
        cornerRadius = dpToPx(context, 4);

        // shortDateFormat, such as "3.15", labels a midnight hour that is not exactly tomorrow.
        // Both formats are re-zoned to the data zone in AsyncDataSetter.
        dateFormat = new SimpleDateFormat("M月d日",
                getContext().getResources().getConfiguration().locale);
        shortDateFormat = new SimpleDateFormat("M.d",
                getContext().getResources().getConfiguration().locale);
        drawDebugLine = false;

        curvePoints = new ArrayList<>();
        aqiRects = new ArrayList<>();
        axisTimes = new ArrayList<>();
        windRects = new ArrayList<>();
        iconRects = new ArrayList<>();
        showAqi = false;
        calculateReady = new AtomicBoolean(false);
        dataReady = new AtomicBoolean(false);

        // Only one offset, so clamping in addAqiRect always selects index 0.
        aqiRectOffsets = new int[]{dpToPx(context, 4)};

        tagRadius = dpToPx(context, 9); // 温度标签圆角半径设定
        tagStripHeight = dpToPx(context, 9); // 温度标签左下角方角的高度
        tagPaddingX = dpToPx(context, 10);
        tagPaddingY = dpToPx(context, 18);
        // graphTop is 2dp + 18dp + 6dp = 26dp, which leaves room for the temperature tag above the
        // highest point.
        graphTop = dpToPx(context, 2) + tagPaddingY + tagOffsetY;
        tempRect = new Rect();
        slotGap = strokeWidth;
        decodeOptions = new BitmapFactory.Options();
        // downsample the icon bitmaps when they are much larger than the icon size
        if (iconSize < 120) {
            // For example, at density 3 iconSize is 60px, the ratio is 2.0 and inSampleSize
            // becomes 2. At density 2 it is 40px and gives 3. At density 4 the ratio is 1.5 and no
            // sampling happens.
            float ratio = 120.0f / iconSize;
            if (ratio >= 2.0f) {
                decodeOptions.inSampleSize = Math.round(ratio);
            }
        }
        decodeOptions.inJustDecodeBounds = false;
    }

    /**
     * Width is forced up to contentWidth whatever the parent allows. Height is viewHeight (185dp)
     * with the AQI row, or 20dp less without it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(contentWidth, widthMeasureSpec);
        int height = resolveSize(showAqi ? viewHeight : (viewHeight - aqiHeight),
                heightMeasureSpec);
        setMeasuredDimension(width < contentWidth ? contentWidth : width, height);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * When the current hour has no AQI level (<= 0), neighbours are searched outward by distance,
     * checking earlier before later at each step. For index 5 the order is 4, 6, 3, 7, and so on.
     * It returns false, leaving the AQI fields unset, when no hour in the list has a positive
     * level.
     */
    private boolean fillAqiFromNeighbors(List<ForecastHourList.ForecastHour> hours, Hour24Data hour24Data, ForecastHourList.ForecastHour currentHour, int index) {
        boolean hasAqi;
        if (currentHour.mAqiLevel <= 0) {
            int han = 1;
            hasAqi = false;
            while (han < hours.size()) {
                if (index - han >= 0 && hours.get(index - han).mAqiLevel > 0) {
                    hour24Data.aqiLevel = hours.get(index - han).mAqiLevel;
                    hour24Data.aqiValue = hours.get(index - han).mAqiValue;
                    hour24Data.aqiDesc = cleanAqiDesc(hours.get(index - han).mAqiDesc);
                    hasAqi = true;
                    break;
                }
                if (index + han < hours.size() && hours.get(index + han).mAqiLevel > 0) {
                    hour24Data.aqiLevel = hours.get(index + han).mAqiLevel;
                    hour24Data.aqiValue = hours.get(index + han).mAqiValue;
                    hour24Data.aqiDesc = cleanAqiDesc(hours.get(index + han).mAqiDesc);
                    hasAqi = true;
                    break;
                }
                han++;
            }
        } else {
            hour24Data.aqiDesc = cleanAqiDesc(currentHour.mAqiDesc);
            hour24Data.aqiLevel = currentHour.mAqiLevel;
            hour24Data.aqiValue = currentHour.mAqiValue;
            hasAqi = true;
        }
        return hasAqi;
    }

    /**
     * Removes the str_polution resource text from the description. A description equal to
     * str_extream_polution is replaced with str_very_bad.
     */
    private String cleanAqiDesc(String aqiDesc) {
        if (aqiDesc.contains(getResources().getString(R.string.str_polution))) {
            aqiDesc = aqiDesc.replace(getResources().getString(R.string.str_polution), "");
        } else if (aqiDesc.equals(getResources().getString(R.string.str_extream_polution))) {
            aqiDesc = getResources().getString(R.string.str_very_bad);
        }
        return aqiDesc;
    }

    /**
     * Lays out rows bottom-up. At 185dp: chartBottom = 185 - 25 = 160, windBottom = 135 and
     * graphBottom = 135 - 20 - 22 = 93. Without AQI the height is 165dp, and graphBottom = 140 -
     * 25 - 22 = 93, so the graph keeps its height.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // calculateLayout also writes these fields from getWidth/getHeight, so an unchanged size
        // skips the recalculation.
        if (w == measuredWidth && h == measuredHeight) {
            return;
        }
        measuredHeight = h;
        measuredWidth = w;
        chartBottom = measuredHeight - headerHeight;
        if (showAqi) {
            windBottom = chartBottom - windHeight;
            graphBottom = windBottom - aqiHeight - axisHeight;
        } else {
            graphBottom = chartBottom - windHeight - axisHeight;
        }
        if (listener != null) {
            listener.setPosition(graphBottom - graphTop, showAqi, h);
        }
        // Provisional value. calculateLayout recomputes it with topMargin added.
        scrollRange = measuredWidth - screenWidth + endPadding;
        startCalculator();
    }

    /**
     * Updates marker position and direction from the parent's scroll. updateScroll compares the
     * two values passed to decide the direction.
     */
    public void onScrollChanged(int parentScrolling, int parentScrollingY) {
        updateScroll(parentScrolling, parentScrollingY);
        invalidate();
    }

    /**
     * Usually called on AsyncDataSetter's thread. requestLayout is therefore posted to the main
     * thread, and it is needed only when AQI visibility flips, since onMeasure's height depends on
     * it.
     */
    private void setDataPoints(boolean showAqi) {
        this.showAqi = showAqi;
        if (showAqi != this.lastShowAqi) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
            this.lastShowAqi = showAqi;
        }
        calculateLayout();
    }

    /**
     * Reports a slide event, "1" when the marker moved right and "2" when it moved left. Nothing
     * is sent if it did not move.
     */
    public void onTouchDone() {
        if (touchStartScroll != currentX) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_24HOUR_SLIDE,
                    currentX > touchStartScroll ? "1" : "2");
        }
    }

    public void onTouchStart() {
        touchStartScroll = currentX;
    }

    /**
     * Finds the first hour that compareWithNow reports as current. If none matches, the index
     * equals the list size and the last point is used. The scroll target is that point's fraction
     * of the curve span times scrollRange, so a point halfway along the curve scrolls to
     * scrollRange / 2.
     */
    public void scrollToNow() {
        if (!isCalculateReady()) {
            return;
        }
        if (!dataReady.get()) {
            return;
        }
        PointF pos = null;
        synchronized (lock) {
            if (hourData == null || hourData.isEmpty() || curvePoints == null || curvePoints.isEmpty()) {
                return;
            }
            int currentIndex;
            for (currentIndex = 0; currentIndex < hourData.size(); currentIndex++) {
                final Hour24Data hour24Data = hourData.get(currentIndex);
                if (compareWithNow(hour24Data.predictTimeL, hour24Data.icon == 916
                        || hour24Data.icon == 915) == 0) {
                    break;
                }
            }
            if (curvePoints != null && currentIndex < curvePoints.size()) {
                pos = curvePoints.get(currentIndex);
            } else if (curvePoints != null && currentIndex == curvePoints.size()) {
                pos = curvePoints.get(curvePoints.size() - 1);
            }
        }
        if (listener != null && pos != null) {
            listener.scrollTo((int) ((pos.x - firstPointX)
                    / (lastPointX - firstPointX) * scrollRange), 0);
        }
    }

    public void setHour24Listener(Hour24ViewListener listener) {
        this.listener = listener;
    }

    public boolean isCalculateReady() {
        return calculateReady.get();
    }

    /**
     * If layout is already done, the listener fires at once and is not stored. Otherwise it waits
     * for the next calculateLayout.
     */
    public void setOnCalculateReadyListener(Days15View.OnCalculateReadyListener listener) {
        synchronized (lock) {
            if (calculateReady.get() && listener != null) {
                listener.onCalculateReady();
            } else {
                calculateReadyListener = listener;
            }
        }
    }

    public boolean getDrawDebugLine() {
        return drawDebugLine;
    }

    public void setDrawDebugLine(boolean drawLine) {
        this.drawDebugLine = drawLine;
    }

    /**
     * Draw order matters: grid first, then the translucent graph background, then the curve,
     * labels, bars and bands, and finally the marker tag on top. Debug lines are drawn outside the
     * lock.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!calculateReady.get()) {
            return;
        }
        if (!dataReady.get()) {
            return;
        }
        // Styles are reset each frame before any drawing uses these paints.
        guideLinePaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStyle(Paint.Style.STROKE);
        synchronized (lock) {
            if (hourData == null || hourData.isEmpty()) {
                return;
            }
            drawGrid(canvas);
            canvas.drawRect(chartLeft, graphTop, lastPointX, graphBottom + axisHeight, iconBgPaint);
            drawOverlays(canvas);
            drawCurrentMarker(canvas);
        }
        if (drawDebugLine) {
            drawDebugLines(canvas);
        }
    }

    private void drawDebugLines(Canvas canvas) {
        guideLinePaint.setColor(Color.RED);// 调试线
        canvas.drawLine(0, graphTop, measuredWidth, graphTop, guideLinePaint);
        canvas.drawLine(0, graphBottom, measuredWidth, graphBottom, guideLinePaint);
        canvas.drawLine(0, chartBottom, measuredWidth, chartBottom, guideLinePaint);
        if (showAqi) {
            canvas.drawLine(0, windBottom, measuredWidth, windBottom, guideLinePaint);
        }
        guideLinePaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    /**
     * Four horizontal lines split the area from graphTop to the bottom of the axis row into three
     * equal bands. For example, 26dp to 115dp gives gaps of about 29.7dp. The outer two lines are
     * solid and the inner two are batched into one dashed path.
     */
    private void drawGrid(Canvas canvas) {
        if (getContext() == null) {
            return;
        }

        float y = graphTop;
        float gap = (graphBottom + axisHeight - y) / 3.0f;
        gridPath.reset();

        for (int i = 0; i <= 3; i++) {
            if (i == 0 || i == 3) {
                canvas.drawLine(chartLeft, y, lastPointX, y, borderPaint);
            } else {
                gridPath.moveTo(chartLeft, y);
                gridPath.lineTo(lastPointX, y);
            }
            y += gap;
        }
        canvas.drawPath(gridPath, dashPaint);
    }

    /**
     * Clamps the label's left edge to [horizontalPadding, measuredWidth - rightMargin - width] so
     * it never runs past the chart end. y is the centre of the bottom strip plus the baseline
     * offset. A non-positive x, width or offset gives (horizontalPadding, 0).
     */
    private PointF computeLabelPosition(float x, float viewHeight, float width, float offset) {
        float minX = horizontalPadding;
        float maxX = measuredWidth - rightMargin - width;
        float resultX;
        float resultY;

        if (x <= 0 || width <= 0 || offset <= 0) {
            resultX = minX;
            resultY = 0;
        } else {
            // A quarter of the gap via shift. With a 3px gap this adds 0.
            x += (slotGap >> 2);
            resultY = (viewHeight + viewHeight - headerHeight) / 2.0f + offset;
            resultX = clampFloat(minX, maxX, x);
        }
        return new PointF(resultX, resultY);
    }

    /**
     * Integer slot width. For example, width 2055, rightMargin 171, chartLeft 30, 24 hours and a
     * 3px gap give (2055 - 171 - 30 - 69) / 24 = 74. pointSpacing spreads the span from chartLeft
     * to the end of the last slot over n - 1 intervals: 1845 / 23 ≈ 80.2. The last point therefore
     * lands on the last slot's right edge.
     */
    private void computeSlots() {
        if (hourData == null || hourData.isEmpty()) {
            return;
        }
        chartLeft = horizontalPadding;// 图形的左边距
        slotWidth = (measuredWidth - rightMargin - chartLeft - (hourData.size() - 1) * slotGap)
                / hourData.size();
        pointSpacing = (chartLeft + slotWidth * hourData.size() + (hourData.size() - 1) * slotGap
                - chartLeft) / (float) (hourData.size() - 1);
    }

    private void startCalculator() {
        new AsyncCalculator(this).execute(ThreadType.CPU_THREAD);
    }

    /**
     * Rounds to the nearest pixel. For example, density 2.75 × 35dp = 96.25, which becomes 96.
     */
    private int dpToPx(Context context, float dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * Rebuilds all geometry from the current size and hourData. It returns false before a size
     * exists or with no data. Order matters: the temperature range precedes the scale, slots
     * precede the curve (pointSpacing), and the curve precedes the AQI and wind passes
     * (firstPointX). The ready listener fires on whichever thread runs this.
     */
    private boolean calculateLayout() {
        synchronized (lock) {
            measuredWidth = getWidth();
            measuredHeight = getHeight();
            if (measuredWidth <= 0 || measuredHeight <= 0) {
                return false;
            }
            if (hourData == null || hourData.isEmpty()) {
                return false;
            }
            calculateReady.set(false);
            if (hourData != null && !hourData.isEmpty()) {
                applyScrollColors(graphBottom + axisHeight, graphTop);
                curvePoints.clear();
                aqiRects.clear();
                axisTimes.clear();
                windRects.clear();
                iconRects.clear();
                computeTempRange();
                computeSlots();

                updateTempScale();
                computeCurve();

                if (showAqi) {
                    buildAqiRects();
                }
                computeWindRects();
                // This scroll range adds topMargin to the one onSizeChanged sets.
                scrollRange = measuredWidth - screenWidth + endPadding + topMargin;
            }
            calculateReady.set(true);
            if (calculateReadyListener != null) {
                calculateReadyListener.onCalculateReady();
                calculateReadyListener = null;
            }
            return true;
        }
    }

    /**
     * Resets the curve and tag colours on each layout pass. The paint for the earlier part of the
     * curve is set to half alpha (128).
     */
    private void applyScrollColors(float bottom, float top) {
        highlightPaint.setColor(0xFF65B1FF);
        dimmedCurvePaint.setColor(0xFF65B1FF);
        dimmedCurvePaint.setAlpha(128);
        tagPaint.setColor(primaryColor);
    }

    /**
     * One bar per hour, starting at firstPointX and stepping by slotWidth + slotGap, so bars
     * follow slot boundaries rather than the curve points.
     */
    private void buildAqiRects() {
        if (hourData == null || hourData.isEmpty()) {
            return;
        }
        int startX = (int) firstPointX;
        for (int i = 0; i < hourData.size(); i++) {
            final Hour24Data hour24Data = hourData.get(i);
            String aqiValue = String.valueOf(hour24Data.aqiValue);
            addAqiRect(startX, aqiValue, hour24Data.aqiLevel);
            startX = startX + slotWidth + slotGap;
        }
    }

    /**
     * For example, a 201px graph with temperatures 18 to 28 gives 20.1px per degree. Equal max and
     * min use a span of 1, which avoids dividing by zero.
     */
    private void updateTempScale() {
        tempScale = (graphBottom - graphTop) / ((maxTemp - minTemp) == 0 ? 1 : (float) (maxTemp - minTemp));
    }

    /**
     * Scans all hours for the extreme temperatures, then posts the listener update to the main
     * thread. The posted Runnable reads the fields when it runs, not when it is posted.
     */
    private void computeTempRange() {
        if (hourData == null || hourData.isEmpty()) {
            return;
        }
        int minTemp = Integer.MAX_VALUE;
        int maxTemp = -2147483647;
        for (int i = 0; i < hourData.size(); i++) {
            final Hour24Data hour24Data = hourData.get(i);
            if (hour24Data.Y < minTemp) {
                minTemp = hour24Data.Y;
            }
            if (hour24Data.Y > maxTemp) {
                maxTemp = hour24Data.Y;
            }
        }
        this.maxTemp = maxTemp;
        this.minTemp = minTemp;
        updateTempScale();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.setTemp(String.valueOf(Today24HourView.this.maxTemp) + "°",
                            String.valueOf(Today24HourView.this.minTemp) + "°");
                }
            }
        });
    }

    /**
     * Each previous point is the quadratic control, and each segment ends at the midpoint between
     * neighbours, which smooths the line. The first point is the start, and a final lineTo reaches
     * the last point. pointY puts maxTemp at graphTop and minTemp at graphBottom: with scale 20.1,
     * 23° in an 18–28 range sits 100.5px below graphTop.
     */
    private void computeCurve() {
        if (hourData == null || hourData.isEmpty()) {
            return;
        }
        curvePath.reset();
        curvePoints.clear();
        int nowAxisX = -1;
        float cx1 = 0;
        float cy1 = 0;
        float midX = 0;
        float pointX = 0, pointY = 0;
        float firstY = 0;
        int i = 0;
        // Default: if no hour matches now, the full-alpha curve covers the whole chart.
        dimmedRect.set(0, graphTop - strokeWidth - strokeWidth, measuredWidth - rightMargin,
                graphBottom + strokeWidth + strokeWidth);

        while (i < hourData.size()) {
            final Hour24Data hour24Data = hourData.get(i);
            pointX = chartLeft + hour24Data.X * pointSpacing;
            pointY = graphTop + (maxTemp - hour24Data.Y) * tempScale;
            if (i == 0) {
                curvePath.moveTo(pointX, pointY);
                firstPointX = pointX;
                firstY = pointY;
            } else {
                midX = (pointX + cx1) / 2.0f;
                float px = (pointY + cy1) / 2.0f;
                curvePath.quadTo(cx1, cy1, midX, px);
            }
            curvePoints.add(new PointF(pointX, pointY));
            if (nowAxisX < 0) { //找到现在时间的X轴坐标
                boolean sunrise = hour24Data.icon == 916 || hour24Data.icon == 915;
                if (compareWithNow(hour24Data.predictTimeL, sunrise) == 0) {
                    // nowAxisX uses slot steps (slotWidth + slotGap) from the first point, not
                    // pointSpacing, so it marks the start of the current hour's slot.
                    nowAxisX = (int) (firstPointX + i * (slotWidth + slotGap));
                    int padding = strokeWidth;
                    highlightRect.set(chartLeft, graphTop - padding - padding,
                            nowAxisX, graphBottom + padding + padding);
                    dimmedRect.set(nowAxisX, graphTop - padding - padding,
                            measuredWidth - rightMargin, graphBottom + padding + padding);
                }
            }
            i++;
            cx1 = pointX;
            cy1 = pointY;
        }
        // lastPointX is the end of the drawn path: the last point when it lies right of the final
        // midpoint, otherwise that midpoint.
        if (pointX > midX) {
            curvePath.lineTo(pointX, pointY);
            lastPointX = pointX;
        } else {
            lastPointX = midX;
        }
        // A copy of the curve continued from its last point down to the axis-row bottom, left to
        // chartLeft and back up to the first point's height, forming the region under the curve.
        iconClipPath = new Path(curvePath);
        iconClipPath.moveTo(pointX, pointY);
        iconClipPath.lineTo(pointX, graphBottom + axisHeight);
        iconClipPath.lineTo(chartLeft, graphBottom + axisHeight);
        iconClipPath.lineTo(chartLeft, firstY);
    }

    /**
     * Skips everything if any list a layer needs is empty; the AQI list counts only when shown.
     * The part before now (highlightRect) is stroked with the half-alpha paint and the rest
     * (dimmedRect) with the opaque one.
     */
    private void drawOverlays(Canvas canvas) {
        if (hourData == null || hourData.isEmpty() || curvePoints.isEmpty()
                || axisTimes.isEmpty() || (aqiRects.isEmpty() && showAqi) || windRects.isEmpty()
                || iconRects.isEmpty()) {
            return;
        }
        int count = canvas.save();
        canvas.clipRect(highlightRect);
        canvas.drawPath(curvePath, dimmedCurvePaint);
        canvas.restoreToCount(count);

        count = canvas.save();
        canvas.clipRect(dimmedRect);
        canvas.drawPath(curvePath, highlightPaint);
        canvas.restoreToCount(count);

        for (int i = 0, size = axisTimes.size(); i < size; i++) {
            drawAxisTime(canvas, axisTimes.get(i));
        }
        for (int i = 0, size = aqiRects.size(); i < size; i++) {
            drawAqiRect(canvas, aqiRects.get(i));
        }
        for (int i = 0, size = windRects.size(); i < size; i++) {
            drawWindRect(canvas, windRects.get(i));
        }
        for (int i = 0, size = iconRects.size(); i < size; i++) {
            IconRect iconRect = iconRects.get(i);
            // Each group's translucent background is clipped to both the group and the area under
            // the curve, adding to the background drawn in onDraw.
            drawClipped(canvas, iconClipPath, iconBgPaint, iconRect.bounds);//每一组icon的背景色
        }
    }

    /**
     * Clamps currentX into [firstPointX, lastPointX - slotWidth + 3 × stroke] and maps it to an
     * hour by slot steps. For example, 160px past the first point with 77px steps gives
     * round(2.08) = 2. Conditions longer than 3 characters are cut to 3 plus "...".
     */
    private void drawCurrentMarker(Canvas canvas) {
        if (hourData == null || hourData.isEmpty()) {
            return;
        }
        int clampedX = (int) clampFloat(firstPointX,
                lastPointX - slotWidth + strokeWidth * 3, currentX);
        int index = clampInt(0, hourData.size() - 1, Math.round(
                (clampedX - firstPointX) / (slotWidth + slotGap)));// 对应的index
        final Hour24Data hour24Data = hourData.get(index);
        String condition = hour24Data.condition;
        if (hour24Data.condition.length() > 3) {
            condition = hour24Data.condition.substring(0, 3) + "...";
        }
        String tempString = Integer.toString(hour24Data.Y) + "°" + condition;
        // The tag and dot follow the interpolated curve height at the marker, not the nearest
        // hour's point.
        int pointY = (int) interpolateCurveY(curvePoints, clampedX);
        int tagWidth = (int) (tempTextPaint.measureText(tempString));
        final int tagBottom = pointY - tagPaddingY;
        tmpRectF.set(clampedX + tagOffsetX, tagBottom - tagOffsetY, tagWidth + clampedX
                + tagOffsetX + tagPaddingX, pointY - tagOffsetY);
        canvas.drawRoundRect(tmpRectF, tagRadius, tagRadius, tagPaint);

        // A square-cornered rect over the tag, inset tagStripHeight from the top and right,
        // squares off only the lower-left corner of the rounded tag.
        canvas.drawRect(tmpRectF.left, tmpRectF.top + tagStripHeight,
                tmpRectF.right - tagStripHeight, tmpRectF.bottom, tagPaint);
        canvas.drawText(tempString,
                clampedX + tagOffsetX + (tagPaddingX >> 1),
                pointY - tagOffsetY + tempTextBaseline - (tagPaddingY >> 1),
                tempTextPaint);// 画温度标签

        canvas.drawLine(clampedX, graphTop, clampedX, graphBottom + axisHeight, verticalLinePaint);//在高度最大值和最小值之间画一条垂直于x轴的线
        canvas.drawCircle(clampedX, pointY, outerCircleRadius, pointPaint);
        canvas.drawCircle(clampedX, pointY, innerCircleRadius, innerCirclePaint);

        drawAqiLabel(canvas, clampedX, index);
        drawIcons(canvas, scrollX, clampedX);
    }

    /**
     * The visible window is [scrollX, screenWidth + scrollX - endPadding]. The group under the
     * marker gets a second background pass, and icons of groups cut by the window edge are moved
     * into their visible part.
     */
    private void drawIcons(Canvas canvas, int scrollX, int clampedX) {
        int screenRight = screenWidth + scrollX - endPadding;
        for (int i = 0, size = iconRects.size(); i < size; i++) {
            IconRect targetRect = iconRects.get(i);
            if (targetRect == null || targetRect.bitmap == null || targetRect.bounds == null || targetRect.drawRect == null) {
                continue;
            }
            // Group under the marker: left edge at or before it, right edge strictly after it.
            if (targetRect.bounds.right > clampedX && targetRect.bounds.left <= clampedX) {//在当前点之后但是要包含当前点
                drawClipped(canvas, iconClipPath, iconBgPaint, targetRect.bounds);
            }
            /*
             * ibounds包含的元件首尾条件：
             如果objRight<左边, continue
             如果objLeft>右边, continue
             如果objLeft>=左边并且objRight<=右边
             draw icon
             如果objLeft<=左边并且objRight>=右边
             微调图标位置, draw icon
             如果objLeft<左边并且objRight>左边
             如果objRight-左边>原始图标大小
             微调图标位置, draw icon
             否则
             draw icon
             如果objLeft<右边并且objRight>右边
             如果右边-objLeft>原始图标大小
             微调图标位置, draw icon
             否则
             draw icon
             */

            if (targetRect.bounds.right < scrollX) {
            } else if (targetRect.bounds.left > screenRight) {
            } else if (targetRect.bounds.left >= scrollX && targetRect.bounds.right <= screenRight) {
                // Group fully visible: icon at its default position.
                canvas.drawBitmap(targetRect.bitmap, null, targetRect.drawRect, null);
            } else if (targetRect.bounds.left <= scrollX && targetRect.bounds.right >= screenRight) {
                // Group wider than the window: icon centred in the window.
                tempRect.set(targetRect.drawRect);// 超屏幕宽的情况
                tempRect.left = (((scrollX + screenRight) >> 1) - (iconSize >> 1));
                tempRect.right = tempRect.left + iconSize;
                canvas.drawBitmap(targetRect.bitmap, null, tempRect, null);
            } else if (targetRect.bounds.left < scrollX && targetRect.bounds.right > scrollX) {
                if (targetRect.bounds.right - scrollX > iconSize) {
                    tempRect.set(targetRect.drawRect);
                    // Visible part wider than the icon: the icon is centred in it. For example,
                    // right 500, scrollX 300 and icon 60 give left = 400 - 30 = 370.
                    tempRect.left = (((targetRect.bounds.right + scrollX) >> 1) - (iconSize >> 1));
                    tempRect.right = tempRect.left + iconSize;
                } else {
                    tempRect.set(targetRect.drawRect);
                    tempRect.right = targetRect.bounds.right;
                    // Visible part narrower than the icon: the icon is pinned flush to the group's
                    // right edge.
                    tempRect.left = tempRect.right - iconSize;
                }
                canvas.drawBitmap(targetRect.bitmap, null, tempRect, null);
            } else if (targetRect.bounds.right > screenRight && targetRect.bounds.left < screenRight) {
                if (screenRight - targetRect.bounds.left > iconSize) {
                    tempRect.set(targetRect.drawRect);
                    // Mirrors the left-edge case for a group cut by the right edge of the window.
                    tempRect.left = (((targetRect.bounds.left + screenRight) >> 1) - (iconSize >> 1));
                    tempRect.right = tempRect.left + iconSize;
                } else {
                    tempRect.set(targetRect.drawRect);
                    tempRect.left = targetRect.bounds.left;
                    tempRect.right = tempRect.left + iconSize;
                }
                canvas.drawBitmap(targetRect.bitmap, null, tempRect, null);
            }
        }
    }

    /**
     * 画当前位置对应的AQI数值
     */
    private void drawAqiLabel(Canvas canvas, int clampedX, int index) {
        // Draws the AQI value above the marker's bar. If the text would reach into a taller
        // neighbour (smaller top), that neighbour's value and height are shown instead. The
        // previous-bar check runs second, so it wins when both apply.
        if (!(index < aqiRects.size())) {
            return;
        }
        AQIRect currentRect = aqiRects.get(index);
        String text = currentRect.text;
        float textWidth = tinyTextPaint.measureText(text);
        float baseline = currentRect.bounds.top - tinyTextBaseline;
        float textRightX = 0.0f;
        float textStartX = clampFloat(firstPointX, lastPointX - textWidth, clampedX);

        if (index + 1 < aqiRects.size()) {
            textRightX = textStartX + textWidth;
            AQIRect nextRect = aqiRects.get(index + 1);// 后一个AQIRect
            if (textRightX - strokeWidth >= nextRect.bounds.left
                    && nextRect.bounds.top < currentRect.bounds.top) {
                baseline = nextRect.bounds.top - tinyTextBaseline;
                text = nextRect.text;
                textStartX = clampFloat(firstPointX,
                        lastPointX - tinyTextPaint.measureText(text), clampedX);
            }
        }
        if (index - 1 >= 0) {
            AQIRect previousRect = aqiRects.get(index - 1);// 前一个AQIRect
            if (textStartX + strokeWidth <= previousRect.bounds.right
                    && previousRect.bounds.top < currentRect.bounds.top) {
                baseline = previousRect.bounds.top - tinyTextBaseline;
                text = previousRect.text;
                textStartX = clampFloat(firstPointX,
                        lastPointX - tinyTextPaint.measureText(text), clampedX);
            }
        }
        canvas.drawText(text, textStartX, baseline, tinyTextPaint);
    }

    /**
     * Past hours use alpha 128 and others 255. The shared paint's alpha is set before every label.
     */
    private void drawAxisTime(Canvas canvas, AxisTime axisTime) {
        if (canvas == null || axisTime == null || axisTime.text == null || axisTime.position == null) {
            return;
        }
        smallTextPaint.setAlpha(alphaFor(axisTime.dimmed));
        canvas.drawText(axisTime.text, axisTime.position.x, axisTime.position.y, smallTextPaint);
    }

    private int alphaFor(boolean dimmed) {
        return dimmed ? 128 : 255;
    }

    /**
     * A single pass over the hours builds three things. Wind bands merge equal levels, with a run
     * split after 10 hours. Axis labels go on every second hour. Icon groups merge consecutive
     * hours whose drawable matches.
     */
    private void computeWindRects() {
        if (hourData == null || hourData.isEmpty()) {
            return;
        }
        // 风速画color
        Rect windRect = new Rect();
        // 每组相同图标画color
        Rect aggregateRect = new Rect();
        // The wind band's top is chartBottom - 14dp and its bottom is chartBottom.
        final int windRowTop = chartBottom - windRowOffset;
        int startX = (int) firstPointX;
        int count = 0;
        double lastWindLevelF = -1;
        String windLevel = "";
        int lastIcon = -1;
        int i = 0;
        while (i < hourData.size()) {
            final Hour24Data hour24Data = hourData.get(i);
            // count is 0 at a run's first hour. When it reaches 10 on the 11th equal hour, the
            // current 10-slot band is emitted and a new one starts at that slot.
            if (lastWindLevelF != hour24Data.windLevelFloat) {
                if (lastWindLevelF == -1) {
                    windRect.set(startX, windRowTop, slotWidth + startX, chartBottom);
                } else {
                    addWindRect(windRect, windLevel + windUnit);// 风速
                    windRect.set(startX, windRect.top, slotWidth + startX, windRect.bottom);
                }
                lastWindLevelF = hour24Data.windLevelFloat;
                windLevel = hour24Data.windLevel;
                count = 0;
            } else {
                count++;
                if (count < 10) {
                    windRect.set(windRect.left, windRect.top, slotWidth + startX, windRect.bottom);
                } else {
                    addWindRect(windRect, windLevel + windUnit);
                    windRect.set(startX, windRect.top, slotWidth + startX, windRect.bottom);
                    count = 0;
                }
            }
            // The last hour always flushes its open band, whether or not the level changed.
            if (i == hourData.size() - 1) {
                addWindRect(windRect, windLevel + windUnit);
            }

            if (i % 2 == 0) {
                boolean sunrise = hour24Data.icon == 915 || hour24Data.icon == 916;
                boolean isPast = compareWithNow(hour24Data.predictTimeL, sunrise) > 0;
                String timeText = hour24Data.predictTimeStr;
                // A midnight hour exactly 24h after today's local midnight reads "tomorrow"; any
                // other midnight shows the short date.
                if (isMidnight(hour24Data.predictTimeL)) {
                    if (hour24Data.predictTimeL == dayStartMillis + 86400000L) {
                        timeText = getResources().getString(R.string.tomorrow);
                    } else {
                        timeText = shortDateFormat.format(hour24Data.predictTimeL);
                    }
                }
                addAxisTime(startX, timeText, isPast);
            }
            int icon = getWeatherIcon(hour24Data.icon, hour24Data.predictTimeL);

            if (lastIcon != icon) {
                if (lastIcon == -1) {
                    aggregateRect.set(startX, graphTop, slotWidth + startX, graphBottom + axisHeight);
                } else {
                    addIconRect(aggregateRect, lastIcon);
                    // A fresh Rect is needed because addIconRect keeps the passed Rect without
                    // copying.
                    aggregateRect = new Rect(startX, aggregateRect.top, slotWidth + startX, aggregateRect.bottom);
                }
                // Hours with code 915 or 916 close the running group and start a new one at their
                // slot, but do not become lastIcon. Following hours are compared with the icon
                // from before them.
                if (hour24Data.icon != 915 && hour24Data.icon != 916) {
                    // 日出日落的图标不消除
                    lastIcon = icon;
                }
            } else {
                aggregateRect.set(aggregateRect.left, aggregateRect.top, slotWidth + startX, aggregateRect.bottom);
            }

            if (i == hourData.size() - 1) {
                addIconRect(aggregateRect, lastIcon);
            }
            startX = startX + slotWidth + slotGap;

            i++;
        }
    }

    /**
     * Shares predictCalendar with compareWithNow, so the result uses the zone AsyncDataSetter set.
     */
    private boolean isMidnight(long predictTimeL) {
        predictCalendar.setTimeInMillis(predictTimeL);
        return predictCalendar.get(Calendar.HOUR_OF_DAY) == 0;
    }

    /**
     * The bar rises from windBottom by the offset for its level, with level minus one clamped into
     * the offsets array. The colour comes from AqiValueProvider's colour resource for that level.
     */
    private void addAqiRect(int x, String text, int aqiLevel) {
        final AQIRect aqiRect = new AQIRect();
        int lowerIndex = clampInt(0, aqiRectOffsets.length - 1, aqiLevel - 1);
        int aqiOffset = getAqiOffset(lowerIndex);
        int aqiTop = windBottom - aqiOffset;
        int aqiBottom = windBottom;
        int aqiRight = x + slotWidth;
        aqiRect.bounds = new Rect(x, aqiTop, aqiRight, aqiBottom);
        aqiRect.color = ContextCompat.getColor(getContext(), AqiValueProvider.getIndexColor(aqiLevel));
        aqiRect.textLeft = aqiRect.bounds.left + aqiPadding;
        aqiRect.textRight = aqiRect.bounds.right - aqiPadding;
        float textWidth = smallTextPaint.measureText(text);
        float textCenterX = (((aqiRight + x) - textWidth) / 2.0f);

        PointF position = new PointF(textCenterX, aqiTop - smallTextBaseline);
        aqiRect.text = text;
        aqiRects.add(aqiRect);
    }

    /**
     * Falls back to the first offset for any index outside the array.
     */
    private int getAqiOffset(int i) {
        if (i < 0 || i >= aqiRectOffsets.length) {
            return aqiRectOffsets[0];
        }
        return aqiRectOffsets[i];
    }

    /**
     * Returns > 0 when the hour is past, 0 when it is now and < 0 when it is ahead. Past minute
     * 55, now is pushed to the next hour, so 14:57 counts as 15:00 (and 23:56 rolls to the next
     * day). Normal hours compare truncated to the hour. Sunrise and sunset times compare at full
     * precision and equal now only when identical.
     */
    private int compareWithNow(long time, boolean isSunRiseOrSunSet) {
        nowCalendar.setTimeInMillis(System.currentTimeMillis());
        predictCalendar.setTimeInMillis(time);

        if (nowCalendar.get(Calendar.MINUTE) > 55) {
            nowCalendar.set(Calendar.HOUR_OF_DAY, nowCalendar.get(Calendar.HOUR_OF_DAY) + 1);
        }
        if (!isSunRiseOrSunSet) {
            nowCalendar.set(Calendar.MINUTE, 0);
            nowCalendar.set(Calendar.SECOND, 0);
            nowCalendar.set(Calendar.MILLISECOND, 0);

            predictCalendar.set(Calendar.MINUTE, 0);
            predictCalendar.set(Calendar.SECOND, 0);
            predictCalendar.set(Calendar.MILLISECOND, 0);
        }
        return nowCalendar.compareTo(predictCalendar);
    }

    /**
     * Label position comes from the same clamp as computeLabelPosition, centred in the bottom
     * strip.
     */
    private void addAxisTime(float x, String text, boolean dimmed) {//x轴上的hour

        final float textWidth = smallTextPaint.measureText(text);
        final PointF labelPos = computeLabelPosition(x, measuredHeight, textWidth, smallTextBaseline);
        AxisTime axisTime = new AxisTime();
        axisTime.text = text;
        axisTime.position = new PointF(labelPos.x, labelPos.y);
        axisTime.dimmed = dimmed;
        axisTimes.add(axisTime);
    }

    /**
     * Copies bounds because computeWindRects keeps reusing one Rect. Text is centred horizontally
     * and vertically in the band.
     */
    private void addWindRect(Rect bounds, String levelText) {//风速
        final WindRect windRect = new WindRect();
        windRect.bounds = new Rect(bounds);
        float windWidth = smallTextPaint.measureText(levelText);

        float textX = (((bounds.right + bounds.left) - windWidth) / 2.0f);

        windRect.textPosition = new PointF(textX, (bounds.top + bounds.bottom) / 2 + smallTextBaseline);

        windRect.text = levelText;
        windRects.add(windRect);
    }

    /**
     * Stores bounds by reference. computeWindRects hands over a fresh Rect after each group.
     */
    private void addIconRect(Rect bounds, int icon) { // 图标（每一组）
        final IconRect iconRect = new IconRect();
        iconRect.bounds = bounds;
        fillIconRect(icon, iconRect);
        iconRects.add(iconRect);
    }

    /**
     * Decodes on a cache miss or when the cached bitmap is recycled or empty. Any Throwable,
     * including out-of-memory, is logged, and the caller gets null or the stale cached value;
     * fillIconRect checks again.
     */
    private Bitmap loadBitmap(int icon) {
        Bitmap bitmap = null;
        try {
            bitmap = bitmapCache.get(icon);
            if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0) {
                bitmap = BitmapFactory.decodeResource(getResources(), icon, decodeOptions);
                bitmapCache.put(icon, bitmap);
            }
        } catch (Throwable e) {
            MJLogger.e("Today24HourView", e);
        }
        return bitmap;
    }

    /**
     * Zero-width groups and failed decodes leave drawRect and bitmap null, and drawIcons then
     * skips the group. The icon is centred horizontally in the group and vertically in the axis
     * row below graphBottom.
     */
    private void fillIconRect(int icon, IconRect iconRect) {
        if (iconRect == null) {
            return;
        }
        if (iconRect.bounds.right == iconRect.bounds.left) {
            return;
        }

        Bitmap bitmap = loadBitmap(icon);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        int left = ((iconRect.bounds.right + iconRect.bounds.left) >> 1) - (iconSize >> 1);
        int top = graphBottom + ((axisHeight - iconSize) >> 1);
        iconRect.drawRect = new Rect(left, top, left + iconSize, top + iconSize);
        iconRect.bitmap = bitmap;
    }

    /**
     * Codes 915 and 916 map straight to the sunrise and sunset drawables. Other codes let
     * WeatherDrawable pick a variant from isWithinRange.
     */
    private int getWeatherIcon(int backupIcon, long predictTime) {
        if (backupIcon == 915) {
            return R.drawable.sunrise;
        } else if (backupIcon == 916) {
            return R.drawable.sunset;
        }
        return new WeatherDrawable(backupIcon).getWeatherDrawable(isWithinRange(predictTime));
    }

    /**
     * All three calendars are moved to the same day and year, so only the time of day in the data
     * zone is compared. Bounds are strict: with a range of 06:00 to 18:00, 12:00 is inside while
     * 06:00 and 20:00 are not.
     */
    private boolean isWithinRange(long millis) {
        final TimeZone targetZone = zone;

        Calendar target = Calendar.getInstance(targetZone);
        target.setTimeZone(targetZone);
        target.setTimeInMillis(millis);

        Calendar start = Calendar.getInstance();
        start.setTimeZone(targetZone);
        start.setTimeInMillis(rangeStartMillis);

        Calendar end = Calendar.getInstance();
        end.setTimeZone(targetZone);
        end.setTimeInMillis(rangeEndMillis);
        target.set(Calendar.DAY_OF_YEAR, 0);
        target.set(Calendar.YEAR, 2016);
        start.set(Calendar.DAY_OF_YEAR, 0);
        start.set(Calendar.YEAR, 2016);
        end.set(Calendar.DAY_OF_YEAR, 0);
        end.set(Calendar.YEAR, 2016);

        return target.after(start) && target.before(end);
    }

    /**
     * The direction flips only when the two values differ by more than 2px. currentX maps the
     * scroll fraction onto the curve span plus horizontalPadding, clamped to [firstPointX,
     * lastPointX - stroke]. For example, scroll 500 of 1000 over a 1800px span gives 930.
     */
    private void updateScroll(float scrollX, float scrollY) {
        if (scrollX != scrollY) {
            boolean scrollingLeftChange = false;
            if (scrollX < scrollY) {
                scrollingLeftChange = true;
            }
            if (scrollingLeftChange != scrollingLeft &&
                    Math.abs(scrollX - scrollY) > 2) {
                scrollingLeft = scrollingLeftChange;
            }
        }

        this.scrollX = (int) scrollX;
        float progressRatio = Math.abs(scrollX) / (float) scrollRange;
        float rawCurrentX = progressRatio * (lastPointX - firstPointX) + horizontalPadding;
        float maxCurrentX = lastPointX - strokeWidth;
        this.currentX = (int) clampFloat(firstPointX, maxCurrentX, rawCurrentX);// recalculate currentX
    }

    /**
     * Draws path clipped to clipRect; the save and restore keep the clip from leaking into later
     * drawing.
     */
    private void drawClipped(Canvas canvas, Path path, Paint paint, Rect clipRect) {
        if (canvas == null || paint == null || path == null || clipRect == null) {
            return;
        }
        int count = canvas.save();
        canvas.clipRect(clipRect);
        canvas.drawPath(path, paint);
        canvas.restoreToCount(count);
    }

    /**
     * Alpha is 102 plus a fade value of 0 to 128, so 102 to 230. Moving right, the bar is full
     * while the marker is in [left, textRight] and fades over the next slotWidth: 37px past with a
     * 74px slot gives 64, so alpha 166. Moving left, this is mirrored: the bar fades in over the
     * slotWidth before textLeft.
     */
    private void drawAqiRect(Canvas canvas, AQIRect aqiRect) {
        if (canvas == null || aqiRect == null) {
            return;
        }
        aqiRectPaint.setColor(aqiRect.color);
        int alpha;
        if (!scrollingLeft) {
            if (currentX < aqiRect.bounds.left || currentX > aqiRect.textRight) {
                if (currentX > aqiRect.textRight && currentX <= aqiRect.textRight + slotWidth) {
                    float diff = currentX - aqiRect.textRight;
                    float diffPercent = 1.0f - (diff / (slotWidth));
                    alpha = (int) (diffPercent * 128.0f);
                } else {
                    alpha = 0;
                }
            } else {
                alpha = 128;
            }
        } else if (currentX < aqiRect.textLeft || currentX > aqiRect.bounds.right) {
            if (currentX >= aqiRect.textLeft - slotWidth && currentX < aqiRect.textLeft) {
                float diff = currentX - (aqiRect.textLeft - slotWidth);
                float diffPercent = diff / (float) (slotWidth);
                alpha = (int) (128.0f * diffPercent);
            } else {
                alpha = 0;
            }
        } else {
            alpha = 128;
        }
        aqiRectPaint.setAlpha(alpha + 102);

        int count = canvas.save();
        canvas.clipRect(aqiRect.bounds);
        tmpRectF.set(aqiRect.bounds.left, aqiRect.bounds.top,
                aqiRect.bounds.right, aqiRect.bounds.bottom);
        canvas.drawRoundRect(tmpRectF, cornerRadius, cornerRadius, aqiRectPaint);
        canvas.restoreToCount(count);
    }

    private void drawWindRect(Canvas canvas, WindRect windRect) {// 画风速
        if (canvas == null || windRect == null || windRect.text == null || windRect.textPosition == null || windRect.bounds == null) {
            return;
        }
        int count = canvas.save();
        canvas.clipRect(windRect.bounds);
        // The rect extends 50px below and is clipped to the band, so only the top corners show
        // rounded.
        tmpRectF.set(windRect.bounds.left, windRect.bounds.top,
                windRect.bounds.right, windRect.bounds.bottom + 50);
        canvas.drawRoundRect(tmpRectF, cornerRadius, cornerRadius, windBgPaint);
        canvas.restoreToCount(count);
        if (!TextUtils.isEmpty(windRect.text)) {
            canvas.drawText(windRect.text, windRect.textPosition.x,
                    windRect.textPosition.y, windTextPaint);
        }
    }

    /**
     * Outside the first or last point it returns that endpoint's y. Inside a segment it uses a
     * cubic Bézier with both controls at the end heights, easing in and out. For example, at t =
     * 0.25 from 100 to 200 it gives 0.84375 × 100 + 0.15625 × 200 ≈ 115.6; at t = 0.5 it gives the
     * average. Errors are logged and return 0.
     */
    private float interpolateCurveY(ArrayList<PointF> points, float targetX) {
        float startX, startY, endX, endY;
        float param;
        if (points == null) {
            return 0.0f;
        }
        try {
            if (points.size() <= 0) {
                return 0.0f;
            }//points是点的集合
            if (targetX < points.get(0).x) {
                return points.get(0).y;
            }
            if (targetX > points.get(points.size() - 1).x) {
                return points.get(points.size() - 1).y;
            }
            int i = 0;
            while (i < points.size() - 1) {//按照i为x轴来循环 找到左右值
                startX = points.get(i).x;
                startY = points.get(i).y;
                i++;
                endX = points.get(i).x;
                endY = points.get(i).y;
                if (targetX <= endX && targetX >= startX) {
                    if (endY == startY) {
                        return startY;
                    }
                    param = (targetX - startX) / (endX - startX);
                    double start = startY * Math.pow(1 - param, 3);
                    double control1 = (startY * 3) * param * Math.pow(1 - param, 2);
                    double control2 = (endY * 3) * (1 - param) * Math.pow(param, 2);
                    double end = endY * Math.pow(param, 3);
                    return (float) (start + control1 + control2 + end);
                }
            }
        } catch (Exception e) {
            MJLogger.e("Today24HourView", e);
        }
        return 0.0f;
    }
}
