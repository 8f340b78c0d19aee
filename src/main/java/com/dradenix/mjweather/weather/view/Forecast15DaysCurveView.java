/*
 * Draws a multi-day forecast as a chart of equal columns. Each column shows the date, weekday, day
 * icon and condition, then a high and a low temperature polyline with dots and labels, then night
 * icon and condition, wind and an optional AQI badge. setWeatherDate runs loadForecastData on a
 * background task, which builds per-day temperature points and then runs calculateLayout. A size
 * change runs calculateLayout again through AsyncCalculator. calculateLayout turns data and size
 * into positioned text, icon and path lists under the shared lock, and onDraw paints those lists
 * under the same lock once both ready flags are set. Taps are mapped to a column index and passed
 * to Day15ViewListener.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dradenix.base.AqiValueProvider;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.mjweather.weather.entity.Day15WeatherIconCache;
import com.dradenix.mjweather.weather.entity.ForecastPoint;
import com.dradenix.preferences.units.UNIT_SPEED;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.ForecastDayList;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import moji.com.mjweather.R;

/**
 * Layout state is written on background threads inside calculateLayout and loadForecastData, and
 * is read by onDraw. Each of these holds the lock while it runs.
 */
public class Forecast15DaysCurveView extends View {
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    private String[] weekNames;
    private GestureDetector gestureDetector;
    /**
     * Cleared while calculateLayout rebuilds the lists and set when it finishes. onDraw draws
     * nothing while it is false.
     */
    private AtomicBoolean calculateReady;
    /**
     * Set by loadForecastData once the point vectors have been rebuilt, even when the new list is
     * empty.
     */
    private AtomicBoolean dataReady;

    /**
     * viewWidth and viewHeight hold the size the layout was computed for. requestedWidth and
     * requestedHeight come from setSize and are what onMeasure asks for.
     */
    private int viewWidth;
    private int viewHeight;
    private int requestedWidth;
    private int requestedHeight;

    // High temperature curve
    private Paint highLinePaint;
    // Low temperature curve
    private Paint lowLinePaint;
    // Background fill
    private Paint bgFillPaint;
    // Dot fill
    private Paint dotFillPaint;
    // Data dot
    private Paint dotPaint;
    // Short condition text and temperature labels
    private Paint highTempTextPaint;
    // Main text
    private Paint mainTextPaint;
    // Sub text
    private Paint subTextPaint;
    // AQI text
    private Paint aqiTextPaint;
    // Weather icon
    private Paint iconPaint;
    // Dashed grid lines
    private Paint dashedPaint;
    // Max temperature badge fill
    private Paint maxBadgePaint;
    // Shadow paint (unused)
    private Paint shadowPaint;
    // Outline paint (unused)
    private Paint outlinePaint;

    /**
     * Corner radius of the rounded background behind today's column.
     */
    private int cornerRadius;

    // Curve paths
    private Path highPath;
    private Path lowPath;

    // 15 day forecast data list
    private List<ForecastDayList.ForecastDay> forecastDays;

    /**
     * Center x of each column in day order, truncated to int, with one entry per kept day.
     */
    private ArrayList<Integer> xPositions;
    /**
     * Set from integer division, so any remainder of the width is dropped. For example, 1080 px
     * over 7 days gives 154, not 154.28.
     */
    private float columnWidth;

    /**
     * One rectangle reused for every max/min badge drawn in drawTempBadgeLabel.
     */
    private RectF badgeRect;
    private int badgeRadius;
    /**
     * Horizontal padding on each side of badge text. It equals one dp plus the badge radius.
     */
    private int badgePadding;

    /**
     * One entry per day. Y holds the raw temperature, and temperature holds the formatted string.
     * The low vector is built the same way.
     */
    private Vector<ForecastPoint> highForecastPoints = new Vector<ForecastPoint>();
    private Vector<ForecastPoint> lowForecastPoints = new Vector<ForecastPoint>();
    // High/Low temperature data
    private ArrayList<Point> highPoints;
    private ArrayList<Point> lowPoints;

    /**
     * Holds condition texts shorter than four characters, which are drawn with the larger
     * highTempTextPaint.
     */
    private List<TextContent> highTempTexts;
    private List<TextContent> lowTempTexts;
    /**
     * One weekday entry per column. Only today's entry carries a circlePosition.
     */
    private List<TextContent> weekTexts;
    /**
     * Holds the date per column plus condition texts of four or more characters. All of these are
     * drawn with subTextPaint.
     */
    private List<TextContent> dateTexts;
    /**
     * Exactly two entries per column, direction then speed. onDraw relies on this to recover the
     * column as index / 2.
     */
    private List<TextContent> windTexts;
    private List<TextContent> extraTexts;
    /**
     * Holds every high-temperature label first, then every low-temperature label.
     */
    private List<TextContent> pointLabels;
    /**
     * A day icon then a night icon per column. An icon whose lookup throws is left out.
     */
    private List<WeatherIcon> weatherIcons;
    private List<AQIText> aqiTexts;

    // Dashed column separators
    private Path gridPath;
    private RectF highlightRect;

    // View thread synchronization object
    private final Object lock = new Object();
    /**
     * Holds the lowest low temperature after computeValueRange. maxScale holds the highest high
     * temperature. Together they map temperatures onto the chart height.
     */
    private float xOffsetBase = 0.0F;
    private float maxScale = 1.0F;

    private float outerDotRadius;
    private float innerDotRadius;

    private Day15ViewListener listener;

    /**
     * Pixels per temperature degree inside the chart band. It is set by updateYScale.
     */
    private float yScale;
    /**
     * Index of the first day whose date is at or after today's midnight in the target zone.
     * Earlier columns are drawn at half alpha.
     */
    private int todayIndex;
    /**
     * Half a column width, which places each point at the center of its column.
     */
    private int xOffset;

    private RectF clipRect;

    /**
     * A one-shot callback. It is cleared after calculateLayout fires it.
     */
    private Days15View.OnCalculateReadyListener calculateReadyListener;

    /**
     * One dp converted to pixels. It sizes the badge radius, the dash intervals and the top of the
     * grid lines.
     */
    private int onePx;

    /**
     * Distance between the first two column centers. While it is zero, touches are not passed to
     * the gesture detector.
     */
    private int columnSpacing;

    private int textColor;
    private int secondaryTextColor;

    /**
     * Formatted overall max and min temperatures. A point label matching one of these, with the
     * unit suffix added, gets a badge, so equal days all get badges.
     */
    private String maxTempLabel = "";
    private String minTempLabel = "";

    private int mainTextSize;
    private int subTextSize;
    private int highTextSize;
    private int aqiTextSize;

    /**
     * Each offset is the font's bottom plus top metric, which is the baseline shift that (top +
     * top + size - offset) >> 1 uses to center text in a band. For example, size 32 with top -34
     * and bottom 9 gives offset -25, and a band at y 45 gets baseline (90 + 32 + 25) >> 1 = 73.
     */
    private int highTextOffset;
    private int bigTextOffset;
    private int subTextOffset;
    private int aqiTextOffset;

    private int iconWidth;
    /**
     * Height of the chart band between chartTop and chartBottom, where both curves are drawn.
     */
    private int lowCurveOffset;
    private int topPadding;
    private int largeGap;
    private int smallGap;
    private int aqiBoxWidth;
    private int aqiBoxHeight;

    /**
     * Runs calculateLayout on a CPU thread. A SoftReference lets the view be collected while the
     * task is pending.
     */
    private static class AsyncCalculator extends MJAsyncTask<Void, Void, Boolean> {

        private SoftReference<Forecast15DaysCurveView> viewRef;

        AsyncCalculator(Forecast15DaysCurveView view) {
            super(ThreadPriority.HIGH);
            viewRef = new SoftReference<>(view);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Forecast15DaysCurveView view = viewRef.get();
            // Yields false when the view has already been collected, so nothing is invalidated.
            return view != null && view.calculateLayout();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Forecast15DaysCurveView view = viewRef.get();
            if (view != null) {
                // Redraws only when a layout was produced. A false result leaves the previous
                // frame in place.
                if (result) {
                    view.invalidate();
                }
            }
        }
    }

    /**
     * Reports a tapped column index. It also reports, after each data load, whether any kept day
     * had an AQI description.
     */
    interface Day15ViewListener {
        /**
         * Callback when the view is clicked
         *
         * @param positaion
         */
        void onItemClick(int positaion);

        /**
         * Callback when view data is set completed
         *
         * @param hasAqiData
         */
        void onDataSet(boolean hasAqiData);
    }

    /**
     * Runs loadForecastData on a CPU thread with the list and time zone captured at call time.
     */
    private static class AsyncDataSetter extends MJAsyncTask<Void, Void, Boolean> {

        private SoftReference<Forecast15DaysCurveView> viewRef;
        private List<ForecastDayList.ForecastDay> dataList;
        private TimeZone timeZone;

        AsyncDataSetter(Forecast15DaysCurveView view, List<ForecastDayList.ForecastDay> dataList, TimeZone timeZone) {
            super(ThreadPriority.HIGH);
            viewRef = new SoftReference<>(view);
            this.dataList = dataList;
            this.timeZone = timeZone;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Forecast15DaysCurveView view = viewRef.get();
            return view != null && view.loadForecastData(dataList, timeZone);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Forecast15DaysCurveView view = viewRef.get();
            if (view != null) {
                // The result passed here is loadForecastData's hasAqiData flag, not a success
                // flag.
                if (view.listener != null) {
                    view.listener.onDataSet(result);
                }

                // Invalidates in every case, so an empty data set also triggers a draw. onDraw
                // still checks the ready flags.
                view.invalidate();
            }
        }
    }

    public Forecast15DaysCurveView(Context context) {
        this(context, null);
    }

    public Forecast15DaysCurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Forecast15DaysCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initState(context);
    }

    /**
     * Converts all fixed dimensions to pixels. onePx and textColor must be assigned before
     * initPaints, because the dash intervals and the text paints read them.
     */
    private void initState(Context context) {
        // The time zone is applied later in loadForecastData. calendar is also created there, so
        // layout can only run after a data load.
        this.dateFormat = new SimpleDateFormat("MM/dd", context.getResources().getConfiguration().locale);
        this.weekNames = this.getResources().getStringArray(R.array.week_array_s);

        this.textColor = 0x323232;
        this.secondaryTextColor = 0x666666;
        this.iconWidth = this.dpToPx(30f);
        this.lowCurveOffset = this.dpToPx(60f);
        this.topPadding = this.dpToPx(15f);
        this.smallGap = this.dpToPx(10f);
        this.largeGap = this.dpToPx(15f);

        this.dpToPx(2f);
        this.innerDotRadius = this.dpToPx(2f);
        this.outerDotRadius = this.dpToPx(5f);
        this.aqiBoxHeight = this.dpToPx(16);
        this.aqiBoxWidth = this.dpToPx(30f);

        this.onePx = this.dpToPx(1f);
        // Badge corner radius of three dp. It also extends each badge below the text baseline.
        this.badgeRadius = 3 * onePx;
        this.badgePadding = onePx + badgeRadius;
        this.badgeRect = new RectF(0, 0, 0, 0);

        this.initPaints();
        this.highPath = new Path();
        this.lowPath = new Path();
        this.highPath.setFillType(Path.FillType.WINDING);
        this.lowPath.setFillType(Path.FillType.WINDING);

        this.clipRect = new RectF(0, 0, 0, 0);
        // Tap detection is bound to the main looper.
        this.gestureDetector = new GestureDetector(context, new GestureListener(), new Handler(Looper.getMainLooper()));

        this.calculateReady = new AtomicBoolean(false);
        this.dataReady = new AtomicBoolean(false);
        this.xPositions = new ArrayList<>();
        this.highPoints = new ArrayList<>();
        this.lowPoints = new ArrayList<>();

        this.highTempTexts = new ArrayList<>();
        this.lowTempTexts = new ArrayList<>();
        this.weekTexts = new ArrayList<>();
        this.dateTexts = new ArrayList<>();
        this.windTexts = new ArrayList<>();
        this.extraTexts = new ArrayList<>();
        this.pointLabels = new ArrayList<>();
        this.weatherIcons = new ArrayList<>();
        this.aqiTexts = new ArrayList<>();
        this.gridPath = new Path();
        this.highlightRect = new RectF(0, 0, 0, 0);

        this.cornerRadius = this.dpToPx(8);
    }

    /**
     * Builds every Paint once. The draw methods later change only color and alpha on them.
     */
    private void initPaints() {
        // Initialize paint
        // Data line
        this.highLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.highLinePaint.setDither(true);
        this.highLinePaint.setStyle(Paint.Style.STROKE);
        this.highLinePaint.setStrokeWidth(dpToPx(3));

        this.highLinePaint.setColor(0xFFFFC52F);
        this.lowLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.lowLinePaint.setDither(true);
        this.lowLinePaint.setStyle(Paint.Style.STROKE);
        this.lowLinePaint.setStrokeWidth(dpToPx(3));

        this.lowLinePaint.setColor(0xFF69B4FF);
        // Data dot background fill - white
        this.dotFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dotFillPaint.setStyle(Paint.Style.FILL);

        this.dotFillPaint.setColor(Color.WHITE);
        // Data dot
        this.dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dotPaint.setStyle(Paint.Style.FILL);

        this.dotPaint.setColor(0x4294EA);
        // Short condition text and temperature labels
        this.highTempTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.highTextSize = dpToPx(14f);

        this.highTempTextPaint.setTextSize(this.highTextSize);
        this.highTempTextPaint.setColor(this.textColor);
        this.highTempTextPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt highTextFontMetrics = this.highTempTextPaint.getFontMetricsInt();
        // The same bottom-plus-top offset is computed for each text paint below.
        this.highTextOffset = highTextFontMetrics.bottom + highTextFontMetrics.top;

        // Main text paint (text color depends on the hierarchy)
        this.mainTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mainTextSize = dpToPx(16f);
        this.mainTextPaint.setTextSize(this.mainTextSize);
        this.mainTextPaint.setColor(this.textColor);
        this.mainTextPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt mainTextFontMetrics = this.mainTextPaint.getFontMetricsInt();
        this.bigTextOffset = mainTextFontMetrics.bottom + mainTextFontMetrics.top;

        // Sub text paint (text color depends on the hierarchy)
        this.subTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.subTextSize = dpToPx(12f);
        this.subTextPaint.setTextSize(this.subTextSize);
        this.subTextPaint.setColor(this.textColor);
        this.subTextPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt subTextFontMetrics = this.subTextPaint.getFontMetricsInt();
        this.subTextOffset = subTextFontMetrics.bottom + subTextFontMetrics.top;

        // AQI text paint
        this.aqiTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.aqiTextSize = dpToPx(12);
        this.aqiTextPaint.setTextSize(this.aqiTextSize);
        this.aqiTextPaint.setColor(this.textColor);
        this.aqiTextPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt aqiTextFontMetrics = this.aqiTextPaint.getFontMetricsInt();
        this.aqiTextOffset = aqiTextFontMetrics.bottom + aqiTextFontMetrics.top;

        // Background fill
        this.bgFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.bgFillPaint.setColor(0xFF4294EA);
        this.bgFillPaint.setStyle(Paint.Style.FILL);
        // Max temperature badge fill
        this.maxBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.maxBadgePaint.setColor(0xFFF5A623);
        this.maxBadgePaint.setStyle(Paint.Style.FILL);
        // Icon paint
        this.iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Dashed line paint
        this.dashedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.dashedPaint.setStyle(Paint.Style.STROKE);
        this.dashedPaint.setStrokeWidth(dpToPx(0.5f));
        // Dashes of 2 dp drawn and 2 dp skipped.
        DashPathEffect dashEffet = new DashPathEffect(new float[]{onePx * 2, onePx * 2}, 0);

        this.dashedPaint.setPathEffect(dashEffet);

        this.dashedPaint.setColor(ContextCompat.getColor(getContext(), R.color.white_10p));
        // Shadow fill paint
        this.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.shadowPaint.setStyle(Paint.Style.FILL);

        this.shadowPaint.setColor(0x12000000);
        // Outline
        this.outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.outlinePaint.setStyle(Paint.Style.STROKE);

        this.outlinePaint.setStrokeWidth(dpToPx(0.75f));

        this.outlinePaint.setColor(ContextCompat.getColor(getContext(), R.color.white_10p));
    }

    /**
     * Perform final parameter calculation, enable view redrawing
     *
     * @return true for success, false for failure
     */
    private boolean calculateLayout() {
        synchronized (this.lock) {
            // Refresh the view size from the measured dimensions
            this.viewWidth = this.getMeasuredWidth();
            this.viewHeight = this.getMeasuredHeight();

            // Early returns happen before calculateReady is cleared, so an unmeasured view or a
            // missing list keeps the previous ready state.
            if (this.viewWidth <= 0 || this.viewHeight <= 0) {
                return false;
            }

            if (this.forecastDays == null || this.forecastDays.isEmpty()) {
                return false;
            }

            // Lists are cleared here, before rebuilding, so repeated calculations never accumulate
            // entries.
            this.calculateReady.set(false);
            this.xPositions.clear();

            this.highTempTexts.clear();
            this.lowTempTexts.clear();
            this.weekTexts.clear();
            this.dateTexts.clear();
            this.windTexts.clear();
            this.extraTexts.clear();
            this.pointLabels.clear();
            this.weatherIcons.clear();
            this.aqiTexts.clear();

            this.gridPath.reset();

            this.highPoints.clear();
            this.lowPoints.clear();

            this.computeValueRange(this.highForecastPoints, this.lowForecastPoints);
            this.updateColumnMetrics();
            this.buildXPositions();
            this.buildLayoutContent();
            this.updateYScale();
            this.buildPoints();

            // Set current day high-low temperature background
            float left = this.todayIndex * this.columnWidth;
            float right = left + this.columnSpacing;
            float bottom = this.viewHeight;

            this.highlightRect.set(left, 0, right, bottom);
            this.buildCurvePath(this.highPoints, this.highPath);
            this.buildCurvePath(this.lowPoints, this.lowPath);

            this.calculateReady.set(true);

            // Runs on the calculating thread while the lock is still held, then is dropped so it
            // fires once.
            if (this.calculateReadyListener != null) {
                this.calculateReadyListener.onCalculateReady();
                this.calculateReadyListener = null;
            }

            return true;
        }
    }

    /**
     * Is the view calculated
     *
     * @return Whether the calculation of this view is ready.
     */
    public boolean isCalculateReady() {
        return this.calculateReady.get();
    }

    private void startCalculation() {
        new AsyncCalculator(this).execute(ThreadType.CPU_THREAD);
    }

    /**
     * For example, 1080 px and 7 days give columnWidth 154 and xOffset 1080 / 14 = 77, so centers
     * fall at 77, 231, 385 and so on.
     */
    private void updateColumnMetrics() {
        if (this.forecastDays.size() == 0)
            return;
        this.columnWidth = this.viewWidth / this.forecastDays.size();
        this.xOffset = this.viewWidth / (this.forecastDays.size() * 2);
    }

    // Pixels per temperature unit within the chart area
    private void updateYScale() {
        // For example, a 180 px band with a range from 30 down to 18 gives 180 / 12 = 15 px per
        // degree.
        this.yScale = (this.chartBottom - this.chartTop) / (this.maxScale - this.xOffsetBase);
    }

    private void buildXPositions() {
        for (int dayIndex = 0; dayIndex < this.forecastDays.size(); ++dayIndex) {
            float xPos;
            xPos = this.xOffset + (this.columnWidth * dayIndex);
            this.xPositions.add((int) xPos);
        }
    }

    /**
     * y = chartTop + (max - temperature) * yScale, so the hottest value sits at chartTop and the
     * coldest at chartBottom. With chartTop 500, max 30, a reading of 24 and yScale 15, y is 590.
     * High labels go 2.5 outer radii above the dot, and low labels 4.5 radii below it, to clear
     * the text height under the baseline.
     */
    private void buildPoints() {
        PointF pointPosition;
        TextContent textItem;

        float offset = -(this.outerDotRadius * 2.5f);
        float highOffset = offset;
        offset = this.outerDotRadius * 4.5f;
        float lowOffset = offset;

        for (int index = 0; index < this.highForecastPoints.size(); ++index) {
            float pointX = this.xPositions.get(index);
            float pointY = this.chartTop + ((this.maxScale - this.highForecastPoints.get(index).Y) * this.yScale);
            this.highPoints.add(new Point((int) pointX, (int) pointY));

            pointPosition = new PointF(pointX, pointY + highOffset);
            // The label text is the formatted temperature plus the short unit. drawTempBadgeLabel
            // matches this exact string against the max/min labels. colorType 1 marks today's
            // high.
            textItem = new TextContent(pointPosition, this.highForecastPoints.get(index).temperature + this.getResources().getString(R.string.temp_unit_short), index < this.todayIndex, index == this.todayIndex ? 1 : 0);
            this.pointLabels.add(textItem);
        }

        for (int index = 0; index < this.lowForecastPoints.size(); ++index) {
            float pointX = this.xPositions.get(index);
            float pointY = this.chartTop + ((this.maxScale - this.lowForecastPoints.get(index).Y) * this.yScale);
            this.lowPoints.add(new Point((int) pointX, (int) pointY));

            pointPosition = new PointF(pointX, pointY + lowOffset);
            // colorType 2 marks today's low.
            textItem = new TextContent(pointPosition, this.lowForecastPoints.get(index).temperature + this.getResources().getString(R.string.temp_unit_short), index < this.todayIndex, index == this.todayIndex ? 2 : 0);
            this.pointLabels.add(textItem);
        }
    }

    /**
     * Recomputed in every column of buildLayoutContent from the same constants, so all columns
     * share one chart band.
     */
    private int chartTop;
    private int chartBottom;

    /**
     * Stacks each column's bands from the top with yPos. The night half restarts from chartBottom
     * with iconTop. The gap sizes chosen here decide where the curves and labels fit.
     */
    private void buildLayoutContent() {
        // Guards that there is a day entry for every x position before indexing by column.
        if (this.forecastDays == null || this.forecastDays.isEmpty() || this.forecastDays.size() < this.xPositions.size()) {
            return;
        }

        TextContent textContent;
        AQIText aqiTextItem;

        Date currentTime = new Date();
        // Today's date in the target zone, in the same MM/dd form as each column's date, for an
        // exact string comparison.
        String todayText = this.dateFormat.format(currentTime);
        currentTime.setTime(currentTime.getTime() - 86400000L);

        this.dateFormat.format(currentTime);
        currentTime.setTime(currentTime.getTime() + 172800000L);
        this.dateFormat.format(currentTime.getTime());

        // With a single day this is not assigned and keeps its earlier value.
        if (this.xPositions.size() > 1) {
            this.columnSpacing = this.xPositions.get(1) - this.xPositions.get(0);
        }

        float xPos;
        int yPos;
        int iconTop;
        String previousDate = "";
        for (int index = 0; index < this.xPositions.size(); ++index) {
            xPos = this.xPositions.get(index);
            yPos = 0;
            yPos += this.topPadding;
            boolean isPast = index < this.todayIndex;
            String dateStr = this.dateFormat.format(new Date(this.forecastDays.get(index).mPredictDate));

            // Two consecutive days that format to the same date are reported as an event. Both
            // columns are still laid out.
            if (index > 0 && dateStr.equals(previousDate)) {
                EventManager.getInstance().notifEvent(EVENT_TAG.FORCAST_DATAIL_TIME_ERROR, "", EventParams.getProperty(this.forecastDays.get(index - 1).mPredictDate, this.forecastDays.get(index).mPredictDate));
            }

            // Date text
            textContent = new TextContent();
            textContent.text = dateStr;
            textContent.position = new PointF(xPos, (yPos + yPos + this.subTextSize - this.subTextOffset) >> 1);

            textContent.isDimmed = isPast;
            this.dateTexts.add(textContent);
            yPos += this.subTextSize + this.smallGap;

            // Week text
            this.calendar.setTimeInMillis(this.forecastDays.get(index).mPredictDate);
            textContent = new TextContent();
            textContent.isDimmed = isPast;

            // Today's column shows the today string inside a filled circle. The circle is centered
            // in the band with radius half the text size plus 4 dp.
            if (todayText.equals(dateStr)) {
                textContent.text = this.getResources().getString(R.string.today_s);
                textContent.circlePosition = new PointF(xPos, (yPos + yPos + this.mainTextSize) >> 1);
                textContent.circleRadius = (this.mainTextSize >> 1) + dpToPx(4);
            } else {
                textContent.circlePosition = null;
                int dayIndex = this.calendar.get(Calendar.DAY_OF_WEEK) - 1;
                textContent.text = this.weekNames[dayIndex];
            }

            textContent.position = new PointF(xPos, (yPos + yPos + this.mainTextSize - this.bigTextOffset) >> 1);
            this.weekTexts.add(textContent);
            yPos += this.mainTextSize + this.smallGap;

            // Daytime weather icon
            WeatherIcon dayIcon = new WeatherIcon();
            // A square icon centered on the column.
            dayIcon.bounds = new RectF(xPos - (this.iconWidth >> 1), yPos, xPos + (this.iconWidth >> 1), yPos + this.iconWidth);

            // If the icon lookup throws, the failure is logged and the icon is simply not drawn.
            try {
                dayIcon.image = Day15WeatherIconCache.INSTANCE.getDay15WeatherIcon(this.getWeatherIconResource(this.forecastDays.get(index).mIconDay, true), this.getResources());
                dayIcon.isDimmed = isPast;
                this.weatherIcons.add(dayIcon);
            } catch (Throwable throwable) {
                MJLogger.e("Forecast15DaysCurveView", throwable);
            }

            yPos += this.iconWidth + this.smallGap;
            this.addDateText(this.forecastDays.get(index).mConditionDay, yPos, xPos, isPast);
            yPos += this.smallGap;
            // Leaves room above the chart for the high-temperature labels that buildPoints places
            // above the dots.
            yPos += this.mainTextSize + this.largeGap + this.mainTextSize;

            // Chart area
            this.chartTop = yPos;
            this.chartBottom = this.chartTop + this.lowCurveOffset;

            // Nighttime weather icon
            WeatherIcon nightIcon = new WeatherIcon();
            iconTop = 0;
            // The night section starts below the chart, after a gap sized for the low-temperature
            // labels under the dots.
            iconTop += this.chartBottom;
            iconTop += this.smallGap;
            iconTop += this.largeGap + this.mainTextSize;

            nightIcon.bounds = new RectF(xPos - (this.iconWidth >> 1), iconTop, xPos + (this.iconWidth >> 1), iconTop + this.iconWidth);

            try {
                nightIcon.image = Day15WeatherIconCache.INSTANCE.getDay15WeatherIcon(this.getWeatherIconResource(this.forecastDays.get(index).mIconNight, false), this.getResources());
                nightIcon.isDimmed = isPast;
                this.weatherIcons.add(nightIcon);
            } catch (Throwable throwable) {
                MJLogger.e("Forecast15DaysCurveView", throwable);
            }

            iconTop += this.iconWidth + this.smallGap;
            this.addDateText(this.forecastDays.get(index).mConditionNight, iconTop, xPos, isPast);
            // Advances by highTextSize whether the condition text took one line or two.
            iconTop += this.highTextSize + this.smallGap;

            // Wind direction text
            textContent = new TextContent();
            textContent.text = this.forecastDays.get(index).mWindDirDay;
            textContent.position = new PointF(xPos, (iconTop + iconTop + this.subTextSize - this.subTextOffset) >> 1);

            textContent.isDimmed = isPast;
            this.windTexts.add(textContent);
            iconTop += (this.subTextSize + this.smallGap);

            // Wind speed text
            textContent = new TextContent();
            textContent.text = UNIT_SPEED.getWindDescription(this.forecastDays.get(index).mWindLevelDay, this.forecastDays.get(index).mWindSpeedDays);

            textContent.position = new PointF(xPos, (iconTop + iconTop + this.subTextSize - this.subTextOffset) >> 1);
            textContent.isDimmed = isPast;
            this.windTexts.add(textContent);
            iconTop += this.subTextSize + this.smallGap;

            // AQI content
            aqiTextItem = new AQIText();
            this.fillAqiText(this.forecastDays.get(index), aqiTextItem);

            // A column gets an AQI badge only when fillAqiText produced both a drawable and a
            // label.
            if (aqiTextItem.icon != null && !TextUtils.isEmpty(aqiTextItem.label)) {
                float iconLeft = xPos - (this.aqiBoxWidth >> 1);

                aqiTextItem.isHighlighted = isPast;
                aqiTextItem.icon.setBounds((int) iconLeft, iconTop, (int) (iconLeft + this.aqiBoxWidth), iconTop + this.aqiBoxHeight);
                // The drawable's own bounds store the box position. The label is centered
                // vertically in it.
                aqiTextItem.position = new PointF(xPos, (aqiTextItem.icon.getBounds().top + aqiTextItem.icon.getBounds().bottom - this.aqiTextOffset) >> 1);

                this.aqiTexts.add(aqiTextItem);
            }

            // The separator sits at (index + 1) * columnSpacing and runs from one dp below the top
            // to the bottom edge.
            if (this.columnSpacing > 0 && index != this.xPositions.size() - 1) {
                this.gridPath.moveTo((index * this.columnSpacing) + this.columnSpacing, this.onePx);
                this.gridPath.lineTo((index * this.columnSpacing) + this.columnSpacing, this.viewHeight);
            }

            previousDate = dateStr;
        }
    }

    /**
     * Load forecast data and calculate display layout parameters
     *
     * @param forecastList  15 day forecast raw data
     * @param targetTimeZone Target timezone
     * @return whether any day has an AQI description
     */
    private boolean loadForecastData(List<ForecastDayList.ForecastDay> forecastList, TimeZone targetTimeZone) {
        boolean hasAqiData = false;

        synchronized (this.lock) {
            this.dataReady.set(false);
            // Reloads weekday names and applies the zone, so formatted dates match the target
            // location.
            this.weekNames = this.getResources().getStringArray(R.array.week_array_s);
            this.dateFormat.setTimeZone(targetTimeZone);

            this.maxScale = 1.0F;
            this.xOffsetBase = 0.0F;
            this.highForecastPoints.clear();
            this.lowForecastPoints.clear();
            // Midnight today in the target zone. A day counts as today or later when its date is
            // at or after this value.
            Calendar todayCal = Calendar.getInstance(targetTimeZone, this.getResources().getConfiguration().locale);

            todayCal.setFirstDayOfWeek(Calendar.MONDAY);
            todayCal.set(Calendar.HOUR_OF_DAY, 0);
            todayCal.set(Calendar.MINUTE, 0);
            todayCal.set(Calendar.SECOND, 0);
            todayCal.set(Calendar.MILLISECOND, 0);
            // The calendar that buildLayoutContent uses for weekday lookup. It is created here in
            // the same zone.
            this.calendar = Calendar.getInstance(targetTimeZone, this.getResources().getConfiguration().locale);
            this.calendar.setFirstDayOfWeek(Calendar.MONDAY);
            long todayTimestamp = todayCal.getTimeInMillis();

            List<ForecastDayList.ForecastDay> dataList = null;

            if (forecastList != null && !forecastList.isEmpty()) {
                dataList = new ArrayList<>();

                // Copies the first min(size, 7) entries into a new list, so later changes to the
                // caller's list do not affect the layout.
                int count = forecastList.size() <= 7 ? forecastList.size() : 7;
                dataList.addAll(forecastList.subList(0, count));
            }

            int max = Integer.MIN_VALUE;
            int min = Integer.MAX_VALUE;

            if (dataList != null && !dataList.isEmpty()) {
                boolean foundTodayIndex = false;
                ForecastDayList.ForecastDay dayItem;
                ForecastPoint highPoint;
                ForecastPoint lowPoint;
                for (int idx = 0; idx < dataList.size(); ++idx) {
                    dayItem = dataList.get(idx);
                    highPoint = new ForecastPoint(idx, dayItem.mTemperatureHigh);
                    highPoint.temperature = this.formatTemperature(dayItem.mTemperatureHigh);
                    highPoint.time = dayItem.mPredictDate;

                    if (dayItem.mTemperatureHigh > max) {
                        max = dayItem.mTemperatureHigh;
                    }

                    lowPoint = new ForecastPoint(idx, dayItem.mTemperatureLow);
                    lowPoint.temperature = this.formatTemperature(dayItem.mTemperatureLow);
                    lowPoint.time = dayItem.mPredictDate;

                    if (dayItem.mTemperatureLow < min) {
                        min = dayItem.mTemperatureLow;
                    }

                    // Only the first qualifying index is taken. For dates of yesterday, today and
                    // tomorrow, todayIndex becomes 1.
                    if (dayItem.mPredictDate >= todayTimestamp && !foundTodayIndex) {
                        this.todayIndex = idx;
                        foundTodayIndex = true;
                    }

                    if (!hasAqiData && !TextUtils.isEmpty(dayItem.mAqiDescription)) {
                        hasAqiData = true;
                    }

                    this.highForecastPoints.add(highPoint);
                    this.lowForecastPoints.add(lowPoint);
                }

                this.maxTempLabel = this.formatTemperature(max);
                this.minTempLabel = this.formatTemperature(min);
            }

            if (dataList != null && !dataList.isEmpty()) {
                // forecastDays is assigned before calculateLayout, which returns false while it is
                // null or empty.
                this.forecastDays = dataList;
                this.dataReady.set(true);
                this.calculateLayout();
            } else {
                this.dataReady.set(true);
            }
        }

        return hasAqiData;
    }

    // Formats a temperature in the current temperature unit
    private String formatTemperature(double temperature) {
        return UNIT_TEMP.getValueStringByCurrentUnitTemp(temperature, false);
    }

    /**
     * Takes the highest high and the lowest low over the indices both vectors share. Highs of 25,
     * 28 and 30 with lows of 15, 18 and 16 give maxScale 30 and xOffsetBase 15.
     */
    private void computeValueRange(Vector<ForecastPoint> highPoints, Vector<ForecastPoint> lowPoints) {
        float maxUpper = -Float.MAX_VALUE;
        float minLower = Float.MAX_VALUE;

        int minCount = Math.min(highPoints.size(), lowPoints.size());
        for (int index = 0; index < minCount; ++index) {
            ForecastPoint highTemp = highPoints.get(index);
            ForecastPoint lowTemp = lowPoints.get(index);

            if (highTemp.Y > maxUpper) {
                maxUpper = highTemp.Y;
            }

            if (lowTemp.Y < minLower) {
                minLower = lowTemp.Y;
            }
        }

        this.maxScale = maxUpper;
        this.xOffsetBase = minLower;
    }

    // Adds condition text; texts of five or more characters are split into two lines
    private void addDateText(String text, int top, float xPos, boolean isPast) {
        TextContent textContent = new TextContent();
        textContent.text = text;
        textContent.isDimmed = isPast;
        if (text.length() < 4) {
            textContent.position = new PointF(xPos, (top + top + this.highTextSize - this.highTextOffset) >> 1);
            this.highTempTexts.add(textContent);
        } else if (text.length() < 5) {
            textContent.position = new PointF(xPos, (top + top + this.subTextSize - this.highTextOffset) >> 1);
            this.dateTexts.add(textContent);
        } else {
            TextContent firstLine = new TextContent();
            firstLine.text = text.substring(0, 4);
            firstLine.isDimmed = isPast;
            firstLine.position = new PointF(xPos, ((top + top + this.subTextSize - this.highTextOffset) >> 1) - this.smallGap * 3 / 4);
            this.dateTexts.add(firstLine);
            textContent.text = text.substring(4);
            textContent.position = new PointF(xPos, firstLine.position.y + this.subTextSize);
            this.dateTexts.add(textContent);
        }
    }

    /**
     * Alpha is set after the caller's setColor, because setColor also resets alpha. Past days get
     * 128.
     */
    private void drawLabel(Canvas canvas, PointF anchor, String text, Paint paint, boolean isPast) {
        if (isPast) {
            paint.setAlpha(128);
        } else {
            paint.setAlpha(255);
        }
        canvas.drawText(text, anchor.x, anchor.y, paint);
    }

    /**
     * Picks the color by colorType first. A label equal to the max or min text then turns white
     * over a rounded badge: the max badge uses maxBadgePaint and the min badge uses bgFillPaint.
     * The badge runs from highTextSize above the baseline to badgeRadius below it.
     */
    private void drawTempBadgeLabel(Canvas canvas, TextContent textItem) {
        switch (textItem.colorType) {
            case 1:
                this.highTempTextPaint.setColor(0xF5A623);
                break;

            case 2:
                this.highTempTextPaint.setColor(0x4294EA);
                break;
            default:
                this.highTempTextPaint.setColor(this.secondaryTextColor);
                break;
        }

        float textWidth;
        if ((this.maxTempLabel + this.getResources().getString(R.string.temp_unit_short)).equals(textItem.text)) {
            this.highTempTextPaint.setColor(Color.WHITE);
            // Half-width plus padding. For example, a 40 px wide label gives 20 + 4 = 24 px on
            // each side of center, before clamping to the column.
            textWidth = this.highTempTextPaint.measureText(textItem.text) / 2 + this.badgePadding;
            MJLogger.d("dev", "max");
            this.badgeRect.set(this.clampTextLeft(textItem, textWidth), textItem.position.y - this.highTextSize, this.clampTextRight(textItem, textWidth), textItem.position.y + this.badgeRadius);

            canvas.drawRoundRect(this.badgeRect, this.badgeRadius, this.badgeRadius, this.maxBadgePaint);
        } else if ((this.minTempLabel + this.getResources().getString(R.string.temp_unit_short)).equals(textItem.text)) {
            this.highTempTextPaint.setColor(Color.WHITE);
            textWidth = this.highTempTextPaint.measureText(textItem.text) / 2 + this.badgePadding;
            MJLogger.d("dev", "min");
            this.badgeRect.set(this.clampTextLeft(textItem, textWidth), textItem.position.y - this.highTextSize, this.clampTextRight(textItem, textWidth), textItem.position.y + this.badgeRadius);
            canvas.drawRoundRect(this.badgeRect, this.badgeRadius, this.badgeRadius, this.bgFillPaint);
        }

        this.drawLabel(canvas, textItem.position, textItem.text, this.highTempTextPaint, textItem.isDimmed);
    }

    /**
     * Returns currentValue limited to the range from minInput to maxInput.
     */
    private float clampValue(float minInput, float maxInput, float currentValue) {
        if (currentValue < minInput) {
            currentValue = minInput;
        } else if (currentValue > maxInput) {
            currentValue = maxInput;
        }

        return currentValue;
    }

    /**
     * Keeps the badge's left edge between half a column left of center and the center. For center
     * 231, spacing 154 and half-width 24, it returns 207, inside the limits 154 and 231.
     */
    private float clampTextLeft(TextContent textItem, float textWidth) {
        float centerX = textItem.position.x;

        float minBound = centerX - (this.columnSpacing >> 1);
        float maxBound = centerX;
        float candidate = centerX - textWidth;

        return this.clampValue(minBound, maxBound, candidate);
    }

    /**
     * Mirror of clampTextLeft for the right edge, limited to at most half a column right of
     * center.
     */
    private float clampTextRight(TextContent textItem, float textWidth) {
        float centerX = textItem.position.x;

        float minBound = centerX;
        float maxBound = centerX + (this.columnSpacing >> 1);
        float candidate = centerX + textWidth;

        return this.clampValue(minBound, maxBound, candidate);
    }

    /**
     * Draws a colored outer disc, then a white inner disc on top, which makes a ring. isLikely is
     * true for high points and false for low points.
     */
    private void drawDataDot(Canvas canvas, float cx, float cy, boolean isPast, boolean isLikely) {
        if (isLikely) {
            this.dotPaint.setColor(0xF5A623);
        } else {
            this.dotPaint.setColor(0x4294EA);
        }
        if (isPast) {
            this.dotPaint.setAlpha(128);
        } else {
            this.dotPaint.setAlpha(255);
        }
        canvas.drawCircle(cx, cy, this.outerDotRadius, this.dotPaint);
        canvas.drawCircle(cx, cy, this.innerDotRadius, this.dotFillPaint);
    }

    private void drawCurve(Canvas canvas, Path path, Paint paint) {
        canvas.drawPath(path, paint);
    }

    /**
     * Joins the points with straight segments in order. An empty or null list leaves the existing
     * path untouched.
     */
    private void buildCurvePath(List<Point> points, Path path) {
        if (points != null && !points.isEmpty()) {
            path.reset();
            for (int index = 0; index < points.size(); ++index) {
                if (index == 0) {
                    path.moveTo(points.get(index).x, points.get(index).y);
                } else {
                    path.lineTo(points.get(index).x, points.get(index).y);
                }
            }
        }
    }

    /**
     * A null source rect draws the whole bitmap scaled into bounds.
     */
    private void drawWeatherIcon(Canvas canvas, WeatherIcon weatherIcon) {
        if (weatherIcon.isDimmed) {
            this.iconPaint.setAlpha(128);
        } else {
            this.iconPaint.setAlpha(255);
        }
        if (weatherIcon.image != null && weatherIcon.bounds != null) {
            canvas.drawBitmap(weatherIcon.image, null, weatherIcon.bounds, this.iconPaint);
        }
    }

    /**
     * Alpha is also set on the shared drawable, so the dimmed state must be reapplied on every
     * draw.
     */
    private void drawAqiText(Canvas canvas, AQIText aqiText) {
        if (aqiText.icon == null) {
            return;
        }
        this.aqiTextPaint.setColor(Color.WHITE);
        if (aqiText.isHighlighted) {
            this.aqiTextPaint.setAlpha(128);
            aqiText.icon.setAlpha(128);
        } else {
            this.aqiTextPaint.setAlpha(255);
            aqiText.icon.setAlpha(255);
        }
        aqiText.icon.draw(canvas);
        canvas.drawText(aqiText.label, aqiText.position.x, aqiText.position.y, this.aqiTextPaint);
    }

    /**
     * Draw order sets the stacking: today's background, curves, dots, texts, point badges, weekday
     * circles, icons, AQI badges, and finally the dashed grid on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (this.highPath == null) {
            return;
        }

        if (!this.calculateReady.get()) {
            return;
        }

        if (!this.dataReady.get()) {
            return;
        }

        this.highLinePaint.setStyle(Paint.Style.STROKE);
        this.lowLinePaint.setStyle(Paint.Style.STROKE);
        // Recalculate layout data when the view height changed
        int newViewHeight = getHeight();

        // A height that no longer matches the layout starts a new asynchronous calculation through
        // onSizeChanged. This frame is still drawn from the old layout.
        if (newViewHeight != this.viewHeight) {
            MJLogger.e("Forecast15DaysCurveView", "onDraw but viewHeight changed  oldViewHeight:" + this.viewHeight + " newViewHeight:" + newViewHeight);
            onSizeChanged(this.requestedWidth, newViewHeight, this.requestedWidth, newViewHeight);
        }
        int index;
        synchronized (this.lock) {
            if (this.todayIndex >= 0) {
                // bgFillPaint is shared with the today circle and the min badge, so its alpha is
                // restored right after this faint fill.
                this.bgFillPaint.setAlpha(15);
                canvas.drawRoundRect(this.highlightRect, this.cornerRadius, this.cornerRadius, this.bgFillPaint);
                this.bgFillPaint.setAlpha(255);
            }

            // Curve
            this.drawCurve(canvas, this.highPath, this.highLinePaint);
            this.drawCurve(canvas, this.lowPath, this.lowLinePaint);

            // Data points
            for (index = 0; index < this.highPoints.size(); ++index) {
                Point p = this.highPoints.get(index);
                this.drawDataDot(canvas, p.x, p.y, index < this.todayIndex, true);
            }

            for (index = 0; index < this.lowPoints.size(); ++index) {
                Point p = this.lowPoints.get(index);
                this.drawDataDot(canvas, p.x, p.y, index < this.todayIndex, false);
            }
            // Short condition text
            this.highTempTextPaint.setColor(this.textColor);

            TextContent t;
            for (index = 0; index < this.highTempTexts.size(); ++index) {
                t = this.highTempTexts.get(index);
                this.drawLabel(canvas, t.position, t.text, this.highTempTextPaint, t.isDimmed);
            }

            // Date and longer condition text
            this.subTextPaint.setColor(this.textColor);
            for (index = 0; index < this.dateTexts.size(); ++index) {
                t = this.dateTexts.get(index);
                this.drawLabel(canvas, t.position, t.text, this.subTextPaint, t.isDimmed);
            }

            // Wind text
            for (index = 0; index < this.windTexts.size(); ++index) {
                t = this.windTexts.get(index);
                // Two wind entries exist per column, so index / 2 is the column. Today's wind is
                // drawn in the main text color.
                if (index / 2 == this.todayIndex) {
                    this.subTextPaint.setColor(this.textColor);
                } else {
                    this.subTextPaint.setColor(this.secondaryTextColor);
                }

                this.drawLabel(canvas, t.position, t.text, this.subTextPaint, t.isDimmed);
            }

            // Temperature labels at data points
            for (index = 0; index < this.pointLabels.size(); ++index) {
                this.drawTempBadgeLabel(canvas, this.pointLabels.get(index));
            }

            this.mainTextPaint.setColor(this.textColor);
            for (index = 0; index < this.lowTempTexts.size(); ++index) {
                t = this.lowTempTexts.get(index);
                this.drawLabel(canvas, t.position, t.text, this.mainTextPaint, t.isDimmed);
            }

            // Week text
            for (index = 0; index < this.weekTexts.size(); ++index) {
                t = this.weekTexts.get(index);
                // Only today's weekday entry has a circle, and its text is drawn white on it.
                if (t.circlePosition != null) {

                    canvas.drawCircle(t.circlePosition.x, t.circlePosition.y, t.circleRadius, this.bgFillPaint);
                    this.mainTextPaint.setColor(Color.WHITE);
                } else {
                    this.mainTextPaint.setColor(this.secondaryTextColor);
                }
                this.drawLabel(canvas, t.position, t.text, this.mainTextPaint, t.isDimmed);
            }

            // Weather icon
            for (index = 0; index < this.weatherIcons.size(); ++index) {
                this.drawWeatherIcon(canvas, this.weatherIcons.get(index));
            }

            for (index = 0; index < this.aqiTexts.size(); ++index) {
                this.drawAqiText(canvas, this.aqiTexts.get(index));
            }

            canvas.drawPath(this.gridPath, this.dashedPaint);
        }
    }

    private int getWeatherIconResource(int weatherId, boolean isDay) {
        WeatherDrawable weatherDrawable = new WeatherDrawable(weatherId);
        return weatherDrawable.getWeatherDrawable(isDay);
    }

    /**
     * Removes the pollution word from the description, maps one exact description to a shorter
     * string, and otherwise keeps the text as given. An empty description leaves icon and label
     * unset, so the column shows no AQI.
     */
    private void fillAqiText(ForecastDayList.ForecastDay day, AQIText aqiText) {
        if (!TextUtils.isEmpty(day.mAqiDescription)) {
            if (day.mAqiDescription.contains(this.getResources().getString(R.string.str_polution))) {
                aqiText.label = day.mAqiDescription.replace(this.getResources().getString(R.string.str_polution), "");
            } else if (day.mAqiDescription.equals(this.getResources().getString(R.string.str_extream_polution))) {
                aqiText.label = this.getResources().getString(R.string.str_very_bad);
            } else {
                aqiText.label = day.mAqiDescription;
            }

            aqiText.icon = Utils.getDrawable(AqiValueProvider.getAQIDrawable(day.mAqiLevel));
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // resolveSize honors the parent's limits. If setSize was never called, the requested size
        // is zero and calculateLayout returns false.
        int resultWidth = View.resolveSize(this.requestedWidth, widthMeasureSpec);
        int resultHeight = View.resolveSize(this.requestedHeight, heightMeasureSpec);

        this.setMeasuredDimension(resultWidth, resultHeight);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // Recalculates only when the new size differs from the one last stored. The size is stored
        // before the task starts.
        if (w != this.viewWidth || h != this.viewHeight) {
            this.viewHeight = h;
            this.viewWidth = w;
            this.clipRect.top = 0;
            this.clipRect.bottom = h;

            this.startCalculation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        // Taps are consumed only once a column spacing exists to map them to a column.
        if (this.columnSpacing > 0) {
            this.gestureDetector.onTouchEvent(event);
            handled = true;
        }

        return handled;
    }

    @Override
    protected void onVisibilityChanged(@NonNull final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public void setDay15ViewListener(Day15ViewListener listener) {
        this.listener = listener;
    }

    /**
     * Fires immediately if a layout is already ready, otherwise stores the listener. Holding the
     * lock means a calculation finishing at the same time cannot be missed.
     */
    public void setOnCalculateReadyListener(Days15View.OnCalculateReadyListener listener) {
        synchronized (this.lock) {
            if (this.calculateReady.get() && listener != null) {
                listener.onCalculateReady();
            } else {
                this.calculateReadyListener = listener;
            }
        }
    }

    /**
     * Set requested view size
     *
     * @param reqiuredWidth
     * @param requiredHeight
     */
    public void setSize(int reqiuredWidth, int requiredHeight) {
        this.requestedWidth = reqiuredWidth;
        this.requestedHeight = requiredHeight;
    }

    /**
     * Set forecast data to display
     *
     * @param forecastList  Forecast day list
     * @param targetTimeZone target timezone
     */
    public void setWeatherDate(List<ForecastDayList.ForecastDay> forecastList, TimeZone targetTimeZone) {
        new AsyncDataSetter(this, forecastList, targetTimeZone).execute(ThreadType.CPU_THREAD);
    }

    /**
     * Rounds to the nearest pixel. For example, 2 dp at density 2.75 gives (int)(5.5 + 0.5) = 6.
     */
    private int dpToPx(float dp) {
        float scale = this.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5F);
    }

    /**
     * A positioned text item. position is the text center x and baseline y. circlePosition and
     * circleRadius are set only for today's weekday.
     */
    private class TextContent {
        public String text;
        public PointF position;
        public PointF circlePosition;
        public float circleRadius;
        public boolean isDimmed;
        /**
         * 0: default color, 1: high temperature color, 2: low temperature color
         */
        public int colorType;

        TextContent() {
        }

        TextContent(PointF pt, String text, boolean isDimmed, int colorType) {
            this.position = pt;
            this.text = text;
            this.isDimmed = isDimmed;
            this.colorType = colorType;
        }
    }

    /**
     * isHighlighted is set for past days and causes half-alpha drawing.
     */
    private class AQIText {
        public Drawable icon;
        public PointF position;
        public String label;
        public boolean isHighlighted;
    }

    /**
     * A bitmap and the rectangle it is scaled into. isDimmed marks past days.
     */
    private class WeatherIcon {
        public Bitmap image;
        public RectF bounds;
        public boolean isDimmed;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(final MotionEvent e) {
            // Maps a tap to a column by dividing its x by the spacing. For example, x 300 with
            // spacing 154 gives column 1, and indices outside the column list are ignored.
            int positionIndex = (int) Math.floor(e.getX() / Forecast15DaysCurveView.this.columnSpacing);
            if (Forecast15DaysCurveView.this.listener != null && positionIndex >= 0 && positionIndex < Forecast15DaysCurveView.this.xPositions.size()) {
                Forecast15DaysCurveView.this.listener.onItemClick(positionIndex);
            }

            return super.onSingleTapConfirmed(e);
        }
    }
}
