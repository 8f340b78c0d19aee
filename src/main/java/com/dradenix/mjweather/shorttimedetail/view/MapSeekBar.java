/*
 * Draws the radar map's time axis on a SeekBar and drives radar frame playback by animating its
 * progress. setTimeStrs hands the time data to a RadarPresenter, which sets the data status, the
 * missing-forecast ratio and the frame times; these decide the mask, the progress cap
 * forecastLimit and the loop range. ObjectAnimators call setProgress, which maps progress to a
 * frame index, posts MSG_PLAY messages with the frame and a fade value to the Handler from
 * setHandler, and then redraws. Playback is steered through setStatus: READY enables dragging and
 * starts playing, pauses cancel the animators, and resumes continue from the current progress.
 */
package com.dradenix.mjweather.shorttimedetail.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.annotation.FloatRange;
import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.dradenix.http.rdimg.SFCRadarResp;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import moji.com.mjweather.R;

/**
 * 雷达时间轴view
 */
public class MapSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    //进度条的左padding
    private int leftPadding = 15;
    //进度条的右padding
    private int rightPadding = 29;
    //进度条距离父view的顶padding
    private int topPadding = 14;
    // imagebitmap
    private Bitmap progressBitmap;
    //整体画笔
    private Paint linePaint;
    //刻度画笔
    private Paint tickPaint;
    private Paint textPaint;
    private Paint bitmapPaint;
    private Paint highlightPaint;
    //当前progressbar中心y轴坐标
    private int centerY;
    private int viewHeight;
    private int viewWidth;
    private int bitmapTop;
    Rect textBounds = new Rect();
    private List<SFCRadarResp.RealEntity> entities;
    //控件状态枚举
    public enum SEEK_BAR_STATUS {
        INIT, READY, PLAY, PAUSE, PAUSE_PRESSED, RESUME_PRESSED, RESUME_FROM_SEEK
    }

    //显示时间段文案
    private String[] timeLabels = new String[0];
    // time段迹点
    private List<RectF> tickRects = new ArrayList<>();
    // 用作显示的drawText()的坐标
    private List<PointPosition> labelPositions = new ArrayList<>();
    private List<Integer> timeValues = new ArrayList<>();
    // tickRects时间段间隔
    float tickSpacing = 0f;

    private boolean dataReady = false;
    private boolean paused = true;
    /**
     * Frame index last sent to the handler; it starts at -1 so the first progress change sends a
     * message.
     */
    private int lastIndex = -1;

    private onStatusChangeListener statusListener;

    private boolean showLoadingLine = true;

    private Matrix bitmapMatrix = new Matrix();

    /**
     * Share of the time range with no forecast data, taken from RadarPresenter; it is 0 unless the
     * status is PART_OF_THE_FORECAST_DATA_MISSING. It shortens the loop range, the loop duration
     * and the resume duration, and sets where the mask starts.
     */
    private float missingRatio = 0;

    /**
     * Message codes for the handler; only MSG_PLAY is sent here, carrying the frame entity in obj
     * and a fade value in arg1.
     */
    public static final int MSG_PLAY = 1;

    public static final int MSG_STOP = 2;

    public static final int MSG_SHOW_TIP = 3;

    public static final int MSG_HIDE_TIP = 4;


    /**
     * currentProgress is the progress clamped to 0..forecastLimit, and onDraw uses it for the
     * thumb; animationDuration is the full loop time in ms.
     */
    private int currentProgress, animationDuration = 6000;
    //预报数据缺失区域遮罩
    private Paint maskPaint = new Paint();
    private Rect maskRect = new Rect();
    // 显示数据最大进度
    private int forecastLimit = 100;
    //加载进度线的终点x坐标
    private int loadingEndX;
    //补间动画与运动动画
    private ObjectAnimator loopAnimator, resumeAnimator;
    /**
     * True until the first one-shot pass of endAnimator ends or is cancelled; while it is set,
     * startPlayback runs that pass instead of the loop, and resume requests are ignored.
     */
    private boolean endPending;
    private ObjectAnimator endAnimator;
    /**
     * Receives the frame messages and runs the post made after endAnimator ends, so it must be set
     * before playback reaches that point.
     */
    private Handler handler;
    private RadarPresenter.RADAR_STATUS radarStatus;
    private RadarPresenter radarPresenter;

    public MapSeekBar(Context context) {
        this(context, null);
    }

    public MapSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maskPaint.setColor(Color.parseColor("#4CD8D8D8"));
        loadingEndX = DeviceTool.dp2px(20);
        endPending = true;
        radarPresenter = new RadarPresenter();
        radarStatus = radarPresenter.getRadarStatus();
        initPaints();
    }

    private boolean hasData() {
        return radarStatus != RadarPresenter.RADAR_STATUS.NOT_FILL_DATA;
    }

    private void initPaints() {
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setColor(Color.LTGRAY);
        tickPaint.setStrokeWidth(1.0f * getResources().getDisplayMetrics().density);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0x80999999);
        textPaint.setTextSize(DeviceTool.dp2px(9));
        progressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_progress);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_ATOP draws the thumb only where the canvas already has pixels.
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        highlightPaint.setColor(0xfff5f5f5);
        this.setOnSeekBarChangeListener(this);
        setStatus(SEEK_BAR_STATUS.INIT);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(ContextCompat.getColor(getContext(), R.color.black_10p));
        linePaint.setStrokeWidth(DeviceTool.dp2px(1f));
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        // Loops progress past both ends, from -12% to 112% of max (with a max of 100, from -12 to
        // 112), so setProgress sees values beyond the ends and can send fade values there;
        // setTimeStrs later resets this range and the duration.
        loopAnimator = ObjectAnimator.ofInt(this, "progress", -(int) (getMax() * 0.12000000149011612), (int) (getMax() * 1.120000023841858));
        loopAnimator.setDuration(animationDuration);
        loopAnimator.setRepeatMode(ObjectAnimator.RESTART);
        loopAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        // One-shot pass over the same range, used as the first run after data is ready; its
        // duration is 6000 * 0.25 + 2000 = 3500 ms.
        endAnimator = ObjectAnimator.ofInt(this, "progress", -(int) (getMax() * 0.12000000149011612), (int) (getMax() * 1.120000023841858));
        endAnimator.setDuration((long) (animationDuration * 0.25f) + 2000);
        endAnimator.setRepeatCount(0);
        endAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd when a running animator is cancelled, so a
                // pause during this pass clears endPending as well; the posted startPlayback then
                // returns early because paused is already set.
                endPending = false;
                // Posting runs startPlayback on the handler's thread after this callback returns;
                // handler must already be set, or this throws.
                handler.post(MapSeekBar.this::startPlayback);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void drawTicks(Canvas canvas) {
        for (int i = 0; i < tickRects.size(); i++) {
            RectF rect = tickRects.get(i);
            float posX = rect.left;
            // Each tick rect has zero width, so a line along its left edge from top to bottom
            // gives a vertical tick dp(3) long below the axis.
            canvas.drawLine(posX, rect.top, posX, rect.bottom, tickPaint);
        }
    }

    /**
     * 绘制时间轴文案
     *
     * @param canvas
     */
    private void drawTimeLabels(Canvas canvas) {
        for (int index = 0; index < labelPositions.size(); index++) {
            // With forecast data, labels 0–4 (before now) are grey, label 5 ("现在") is blue and
            // bold, and labels 6–8 are dark; without forecast data, all labels are grey.
            if (isNormalOrPartial()) {
                if (index <= 4) {
                    textPaint.setColor(Color.parseColor("#80999999"));
                    textPaint.setFakeBoldText(false);
                } else if (index == 5) {
                    textPaint.setColor(Color.parseColor("#4294ea"));
                    textPaint.setFakeBoldText(true);
                } else {
                    textPaint.setColor(Color.parseColor("#323232"));
                    textPaint.setFakeBoldText(false);
                }
                // A label's x is its left edge, so x + width / 2 is its center; labels whose
                // center lies right of the mask's left edge are faded.
                if (isPartMissing(radarStatus) && labelPositions.get(index).point.x + labelPositions.get(index).width / 2 > maskRect.left) {
                    textPaint.setColor(Color.parseColor("#33323232"));
                }
            } else {
                textPaint.setFakeBoldText(false);
                textPaint.setColor(Color.parseColor("#80999999"));
            }
            String timeLabel = timeLabels[index];
            canvas.drawText(timeLabel, labelPositions.get(index).point.x, labelPositions.get(index).point.y, textPaint);
        }
    }

    /**
     * 当进行seekbar滑动和进度变化时候，会执行到这里
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Drags past forecastLimit are ignored here, so the user cannot move to a frame in the
        // masked part; for example, with forecastLimit 75 a drag to 80 sends no frame.
        if (progress <= forecastLimit) {
            setProgress(progress);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        // The usable track width is the view width minus both paddings, split into 8 gaps for 9
        // ticks; the division is on ints, so 948 / 8 gives 118.
        tickSpacing = (viewWidth - DeviceTool.dp2px(leftPadding + rightPadding)) / 8;
        tickRects.clear();
        labelPositions.clear();
        timeValues.clear();
        centerY = DeviceTool.dp2px(topPadding);
        buildTickRects();
        updateLabelPositions();
        // Centers the thumb bitmap vertically on the axis line.
        bitmapTop = (int) (centerY - progressBitmap.getHeight() / 2f);
        if (isPartMissing(radarStatus)) {
            missingRatio = radarPresenter.getMissingRatio();
            // The mask starts where the available forecast ends, at the left padding plus the
            // track width times (1 - missingRatio), for example 45 + 948 * 0.75 = 756; it runs to
            // the right end of the track over the full view height.
            maskRect = new Rect((int) (DeviceTool.dp2px(leftPadding) + (viewWidth - DeviceTool.dp2px(leftPadding + rightPadding)) * (1 - missingRatio)), 0, viewWidth - DeviceTool.dp2px(rightPadding), viewHeight);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loopAnimator != null) loopAnimator.cancel();
        if (resumeAnimator != null) resumeAnimator.cancel();
    }

    /**
     * Touching the bar pauses playback as a user pause and logs a slide event.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        setStatus(SEEK_BAR_STATUS.PAUSE_PRESSED);
        EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_MAP_PROGRESS_BAR_SLIDE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * 设置播放具柄
     *
     * @param handler
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 设置加载进度
     *
     * @param progress
     */
    public void setLoadingProgress(@FloatRange(from = 0f, to = 1f) float progress) {
        if (progress < 0) progress = 0;
        else if (progress > 1) progress = 1;
        // Maps 0..1 onto the track from dp(20) to width - dp(20); for example, width 1080 with
        // dp(20) = 60 and progress 0.5 gives 60 + 0.5 * 960 = 540.
        loadingEndX = DeviceTool.dp2px(20) + (int) (progress * (viewWidth - DeviceTool.dp2px(40f)));
        invalidate();
    }

    /**
     * 按当前时间刷新时间文案
     */
    public void changeToCurrentTime() {
        if (updateLabelPositions()) postInvalidate();
    }

    /**
     * 设置播放状态监听器
     *
     * @param seekListener
     */
    public void setOnStatusChangeListener(onStatusChangeListener seekListener) {
        statusListener = seekListener;
    }

    /**
     * Kept by name because the ObjectAnimators set "progress" through reflection; this override
     * also receives values outside 0..max from them.
     */
    @Keep
    @Override
    public void setProgress(int progress) {
        // Once the view is detached, an animator tick stops all animators instead of updating.
        if (!ViewCompat.isAttachedToWindow(this)) {
            cancelAnimators();
            return;
        }
        MJLogger.d("MapSeekBar", "progress " + progress);
        if (handler != null && entities != null) {
            int size = entities.size() - 1;
            // Scales progress onto the frame list; for example, 10 frames (size 9), forecastLimit
            // 100 and progress 55 give 9 / 100 * 55 = 4.95, truncated to 4. Results out of range
            // are clamped to the first or last frame.
            int index = (int) ((float) size / forecastLimit * progress);
            if (index > size) {
                index = size;
            } else if (index < 0) {
                index = 0;
            }
            // A message goes out for each new frame index, and on every tick at either end so the
            // fade value keeps updating while progress runs past the ends.
            if (index != lastIndex || index == size || index == 0) {
                lastIndex = index;
                Message msg = Message.obtain();
                msg.what = MSG_PLAY;
                // Past the end, the fade grows by 10 per progress step and caps at 100; with
                // forecastLimit 100, progress 105 gives 50.
                if (progress >= forecastLimit) {
                    int alpha = (int) ((progress - forecastLimit) * 10f);
                    msg.arg1 = alpha > 100 ? 100 : alpha;
                } else if (progress <= 0) {
                    // Below zero, the fade rises as progress drops; with forecastLimit 100,
                    // progress -5 gives 100 - (-5 + 10) / 0.1 = 50, and progress 0 gives 0.
                    int alpha = 100 - (int) ((progress + forecastLimit * 0.1f) / 0.1f);
                    msg.arg1 = alpha < 0 ? 0 : alpha;
                } else {
                    msg.arg1 = 0;
                }
                if (lastIndex <= entities.size() - 1) {
                    msg.obj = entities.get(lastIndex);
                    handler.sendMessage(msg);
                }
            }
        }
        // The base SeekBar progress is not set here; drawProgressLine uses currentProgress,
        // clamped to 0..forecastLimit.
        if (progress < 0) progress = 0;
        currentProgress = progress;
        if (currentProgress > forecastLimit) currentProgress = forecastLimit;
        invalidate();
    }

    /**
     * 设置控件状态
     *
     * @param status
     */
    public void setStatus(MapSeekBar.SEEK_BAR_STATUS status) {
        // Each status maps to one action; READY ends by calling setStatus(PLAY), so playback
        // starts as soon as data is ready.
        switch (status) {
            case INIT:
                disableSeekBar();
                break;
            case READY:
                onDataReady();
                break;
            case PLAY:
                playAnimation();
                break;
            case PAUSE:
                pauseByCode();
                break;
            case PAUSE_PRESSED:
                pauseByUser();
                break;
            case RESUME_PRESSED:
                resumePressed();
                break;
            case RESUME_FROM_SEEK:
                resumeFromSeek();
                break;
        }
    }

    /**
     * 设置雷达各时间段int数据
     */
    public void setTimeStrs(String[] timeStrs, int[] totalTime) {
        // Null or empty arrays are ignored.
        if (timeStrs != null && timeStrs.length > 0 && totalTime != null && totalTime.length > 0) {
            radarPresenter.setTimeData(timeStrs, totalTime);
            // Returns before touching the status, mask or frames if the presenter has no start or
            // end date.
            if (radarPresenter.startDate == null || radarPresenter.endDate == null) return;
            radarStatus = radarPresenter.getRadarStatus();
            reportStatus(radarStatus);
            if (isPartMissing(radarStatus)) {
                missingRatio = radarPresenter.getMissingRatio();
                maskRect = new Rect((int) (DeviceTool.dp2px(leftPadding) + (viewWidth - DeviceTool.dp2px(leftPadding + rightPadding)) * (1 - missingRatio)), 0, viewWidth - DeviceTool.dp2px(rightPadding), viewHeight);
                // With missingRatio 0.25, forecastLimit becomes 75, the loop end (with max 100)
                // becomes 112 - 25 = 87, and the loop duration becomes 6000 - 0.25 * 5000 = 4750
                // ms.
                forecastLimit = (int) (100 * (1 - missingRatio));
                loopAnimator.setIntValues(-(int) (getMax() * 0.12000000149011612), (int) (getMax() * 1.120000023841858) - (int) (radarPresenter.getMissingRatio() * getMax()));
                loopAnimator.setDuration((long) (animationDuration - radarPresenter.getMissingRatio() * 5000f));
            } else {
                missingRatio = 0;
                forecastLimit = 100;
                loopAnimator.setIntValues(-(int) (getMax() * 0.12000000149011612), (int) (getMax() * 1.120000023841858));
                loopAnimator.setDuration(animationDuration);
            }
            // Frames are rebuilt from the presenter's time list with only the time field set;
            // setProgress sends these entities to the handler.
            List<SFCRadarResp.RealEntity> realEntities = new ArrayList<>();
            List<Integer> times = radarPresenter.getTimeList();
            if (times != null) {
                for (int time : times) {
                    SFCRadarResp.RealEntity realEntity = new SFCRadarResp.RealEntity();
                    realEntity.time = time;
                    realEntities.add(realEntity);
                }
            }
            this.entities = realEntities;
            buildTickRects();
            updateLabelPositions();
            postInvalidate();
        }
    }

    /**
     * Statuses for which startPlayback runs the one-shot endAnimator first.
     */
    private boolean isPlayableStatus() {
        return radarStatus == RadarPresenter.RADAR_STATUS.NORMAL || radarStatus == RadarPresenter.RADAR_STATUS.ALL_OF_THE_FORECAST_DATA_MISSING || radarStatus == RadarPresenter.RADAR_STATUS.PART_OF_THE_FORECAST_DATA_MISSING;
    }

    private boolean isNormalOrPartial() {
        return radarStatus == RadarPresenter.RADAR_STATUS.NORMAL || radarStatus == RadarPresenter.RADAR_STATUS.PART_OF_THE_FORECAST_DATA_MISSING;
    }

    private boolean isPartMissing(RadarPresenter.RADAR_STATUS radarStatus) {
        return radarStatus == RadarPresenter.RADAR_STATUS.PART_OF_THE_FORECAST_DATA_MISSING;
    }

    /**
     * 重设所有时间显示文案
     *
     * @param baseMillis      第一个刻度对应的时间
     * @param includeFutureHr 是否将第六个刻度显示为"现在"
     */
    private String[] buildTimeLabels(long baseMillis, boolean includeFutureHr) {
        // Builds nine labels, one per tick, 30 minutes apart starting at baseMillis; minutes below
        // 10 get a leading zero (9:05), while hours are not padded.
        String[] timeStrs = new String[9];
        Calendar rightTime = Calendar.getInstance();
        for (int i = 0; i < timeStrs.length; ++i) {
            long value = baseMillis;
            rightTime.setTimeInMillis(value);
            rightTime.add(Calendar.MINUTE, (int) (i * 30f));
            int hour = rightTime.get(Calendar.HOUR_OF_DAY);
            int minute = rightTime.get(Calendar.MINUTE);
            if (minute < 10)
                timeStrs[i] = String.format(Locale.getDefault(), "%d:0%d", hour, minute);
            else timeStrs[i] = String.format(Locale.getDefault(), "%d:%d", hour, minute);
            if (includeFutureHr) {
                timeStrs[5] = "现在";
            }
        }
        return timeStrs;
    }

    /**
     * 重设所有显示文案定位
     */
    private boolean updateLabelPositions() {
        if (labelPositions == null || textPaint == null) return false;
        labelPositions.clear();
        // Refreshes timeLabels from the current time first, then centers each label under its tick
        // at a fixed y of dp(35); tickRects must hold at least as many entries as there are
        // labels, which buildTickRects provides.
        getTimes();
        if (timeLabels != null && tickRects != null) {
            for (int index = 0; index < timeLabels.length; index++) {
                textPaint.getTextBounds(timeLabels[index], 0, timeLabels[index].length(), textBounds);
                RectF tickRectF = tickRects.get(index);
                int textWidth = textBounds.right - textBounds.left;
                float x = tickRectF.left - (textWidth) / 2f;
                labelPositions.add(index, new PointPosition(new PointF(x, DeviceTool.dp2px(35)), textWidth));
            }
            return true;
        }
        return false;
    }

    /**
     * 刻度尺重绘
     */
    private void buildTickRects() {
        tickRects.clear();
        // Builds nine zero-width ticks starting at the left padding, tickSpacing apart, each
        // reaching dp(3) below the axis; centerY and tickSpacing come from onSizeChanged.
        int tickSpacingDp = DeviceTool.dp2px(leftPadding);
        for (int i = 0; i < 9; ++i) {
            int tickWidth = DeviceTool.dp2px(3);
            RectF rect = new RectF(tickSpacingDp + tickSpacing * i, centerY, tickSpacingDp + tickSpacing * i, centerY + tickWidth);
            tickRects.add(rect);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the presenter reports data; after that the mask is drawn first,
        // so labels, ticks and lines are drawn over it.
        if (!hasData()) return;
        drawMask(canvas);
        drawTimeLabels(canvas);
        drawTicks(canvas);
        // The loading line shows until playAnimation turns it off; after that the baseline and the
        // progress line take its place.
        if (showLoadingLine) {
            drawLoadingLine(canvas);
        } else {
            drawBaseline(canvas);
            drawProgressLine(canvas);
        }
    }


    private void drawMask(Canvas canvas) {
        if (isPartMissing(radarStatus)) canvas.drawRect(maskRect, maskPaint);
    }

    /**
     * 加载进度线section
     */
    private void drawLoadingLine(Canvas canvas) {
        canvas.drawLine(DeviceTool.dp2px(leftPadding), centerY, loadingEndX, centerY, linePaint);
    }

    /**
     * 基准线section
     */
    private void drawBaseline(Canvas canvas) {
        // The color is reset because drawProgressLine leaves linePaint blue, and the baseline is
        // drawn before it in each frame.
        linePaint.setColor(ContextCompat.getColor(getContext(), R.color.black_10p));
        canvas.drawLine(DeviceTool.dp2px(leftPadding), centerY, viewWidth - DeviceTool.dp2px(rightPadding), centerY, linePaint);
    }

    /**
     * 播放进度线section
     */
    private void drawProgressLine(Canvas canvas) {
        bitmapMatrix.reset();
        // Uses 100 as the full scale; for example, currentProgress 50, track 948 and left padding
        // 45 put the thumb at 0.5 * 948 + 45 = 519.
        float posX = currentProgress / 100f * (viewWidth - DeviceTool.dp2px(leftPadding + rightPadding)) + DeviceTool.dp2px(leftPadding);
        // Centers the bitmap horizontally on posX; the blue line then runs from the track start to
        // the same x.
        bitmapMatrix.postTranslate(posX - progressBitmap.getWidth() / 2, bitmapTop);
        canvas.drawBitmap(progressBitmap, bitmapMatrix, bitmapPaint);
        linePaint.setColor(Color.parseColor("#FF4A90E2"));
        canvas.drawLine(DeviceTool.dp2px(leftPadding), centerY, posX, centerY, linePaint);
    }

    /**
     * 取消所有动画播放
     */
    private void cancelAnimators() {
        if (loopAnimator != null) loopAnimator.cancel();
        if (resumeAnimator != null) resumeAnimator.cancel();
        if (endAnimator != null) endAnimator.cancel();
    }

    /**
     * 数据填充就绪后，启动播放
     */
    private void onDataReady() {
        if (statusListener != null) statusListener.onSeekBarDataReady();
        dataReady = true;
        paused = false;
        setEnabled(true);
        invalidate();
        setStatus(MapSeekBar.SEEK_BAR_STATUS.PLAY);
    }

    private void startResumeAnimation() {
        // Resume does nothing before data is ready, while paused, or while the first one-shot pass
        // is still pending.
        if (!dataReady || paused || endPending) return;
        cancelAnimators();
        // Runs from the current position to 110% of max; its end listener then starts the normal
        // loop.
        resumeAnimator = ObjectAnimator.ofInt(this, "progress", currentProgress, (int) (1.1 * getMax()));
        // The duration scales with the remaining share; currentProgress 40, max 100 and
        // missingRatio 0 give 6000 * 0.6 = 3600 ms.
        resumeAnimator.setDuration((long) (animationDuration * (1 - ((float) currentProgress / (float) getMax())) * (1 - missingRatio)));
        resumeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Cancelling also reaches onAnimationEnd, so pauses rely on paused being set
                // before cancelAnimators, which makes this call return early.
                startPlayback();
            }
        });
        resumeAnimator.start();
    }

    /**
     * 禁用拖动
     */
    private void disableSeekBar() {
        setEnabled(false);
    }

    /**
     * 当前控件播放状态： 播放中
     */
    public boolean isPlaying() {
        // Counts as playing while any of the three animators runs.
        boolean endAnimatorPlaying = endAnimator != null && endAnimator.isRunning();
        boolean resumingPlaying = resumeAnimator != null && resumeAnimator.isRunning();
        boolean playingRunning = loopAnimator != null && loopAnimator.isRunning();
        return endAnimatorPlaying || resumingPlaying || playingRunning;
    }


    /**
     * 播放动画控制
     */
    private void startPlayback() {
        if (!dataReady || paused) {
            return;
        }
        // Leaves a running one-shot pass alone instead of restarting it.
        if (endAnimator.isRunning()) return;
        cancelAnimators();
        // The first playback with a playable status runs endAnimator once; its end callback clears
        // endPending and comes back here to start the infinite loop. Other statuses go straight to
        // the loop.
        if (endPending && isPlayableStatus()) {
            endAnimator.start();
        } else {
            endPending = false;
            loopAnimator.start();
        }
    }

    private void pauseByCode() {
        if (statusListener != null) statusListener.onSeekBarPauseByCode();
        // paused is set before cancelling because cancel fires the animators' end callbacks, which
        // call startPlayback; the paused check there stops a restart.
        paused = true;
        cancelAnimators();
    }

    private void pauseByUser() {
        if (statusListener != null) statusListener.onSeekBarPause();
        paused = true;
        cancelAnimators();
    }

    private void resumePressed() {
        if (statusListener != null) statusListener.onSeekBarPlay();
        paused = false;
        // Unlike playAnimation, this continues from currentProgress instead of restarting the
        // loop.
        startResumeAnimation();
    }

    private void resumeFromSeek() {
        if (statusListener != null) statusListener.onSeekBarPlayByCode();
        paused = false;
        startResumeAnimation();
    }

    private void playAnimation() {
        if (statusListener != null) statusListener.onSeekBarPlay();
        paused = false;
        startPlayback();
        // Switches onDraw from the loading line to the baseline and the progress line.
        showLoadingLine = false;
    }


    private void getTimes() {
        if (hasData()) {
            long currentTime = System.currentTimeMillis();
            if (radarStatus == RadarPresenter.RADAR_STATUS.NORMAL || radarStatus == RadarPresenter.RADAR_STATUS.PART_OF_THE_FORECAST_DATA_MISSING) {
                // Starts 150 minutes back, so tick 5 (5 * 30 min) is now and shows "现在"; otherwise
                // starting 240 minutes back puts now on the last tick (8 * 30 min).
                timeLabels = buildTimeLabels(currentTime - 150 * 60 * 1000, true);
            } else {
                timeLabels = buildTimeLabels(currentTime - 240 * 60 * 1000, false);
            }
        }
    }

    /**
     * The ByCode callbacks fire for PAUSE and RESUME_FROM_SEEK; onSeekBarPause fires for a user
     * pause, onSeekBarPlay for PLAY and RESUME_PRESSED, and onSeekBarDataReady for READY.
     */
    public interface onStatusChangeListener {
        void onSeekBarPause();

        void onSeekBarPauseByCode();

        void onSeekBarPlay();

        void onSeekBarPlayByCode();

        void onSeekBarDataReady();
    }

    /**
     * Holds a label's drawText origin plus its measured text width, which is used to find the
     * label's center against the mask.
     */
    static class PointPosition {
        public PointPosition(PointF point, float width) {
            this.point = point;
            this.width = width;
        }

        public float width;

        public PointF point;
    }

    private void reportStatus(RadarPresenter.RADAR_STATUS status) {
        String state;
        // Maps the radar status to a code sent with the SHOWER_MAP_LACK event; NOT_FILL_DATA and
        // NORMAL share one code, and any status not listed gets "4".
        switch (status) {
            case NOT_FILL_DATA:
            case NORMAL:
                state = "";
                break;
            case PART_OF_THE_FORECAST_DATA_MISSING:
                state = "0";
                break;
            case ALL_OF_THE_FORECAST_DATA_MISSING:
                state = "1";
                break;
            case PART_OF_THE_PAST_DATA_MISSING:
                state = "2";
                break;
            case OTHER:
                state = "3";
                break;
            default:
                state = "4";
                break;
        }
        EventManager.getInstance().notifEvent(EVENT_TAG2.SHOWER_MAP_LACK, state);
    }
}
