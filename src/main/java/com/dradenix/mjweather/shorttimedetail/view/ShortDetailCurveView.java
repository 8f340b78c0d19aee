/*
 * Draws a short-term precipitation chart on a 350×156 design grid that is scaled to the view's
 * size. The chart has three intensity icons, dashed guide lines, a solid 0% baseline, six time
 * labels and a smoothed Bezier curve of percent values with a closed fill beneath it. Data comes
 * in through updateView or prepareMockData, which builds the time labels and starts a 2-second
 * animator. Each animation frame rebuilds curvePath and fillPath from the clamped percents, so the
 * curve rises from the baseline to its full height. onDraw only paints the prebuilt paths, and
 * only while showCurve is true; showError clears them.
 */
package com.dradenix.mjweather.shorttimedetail.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.core.content.ContextCompat;

import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.mjweather.shorttime.entity.ShortCurveDataPoint;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import moji.com.mjweather.R;

public class ShortDetailCurveView extends View {

    // 关键数值
    private int viewWidth;
    private int viewHeight;

    private Path curvePath; // 曲线
    private Path fillPath; // 底部填充

    private Paint fillPaint; // 填充区域
    private Paint curvePaint; // 曲线画笔

    /**
     * On-screen positions of every data point at full height, without the animation applied;
     * buildCurve refills the list on each call, and it is drawn only as debug dots.
     */
    private List<PointF> points = new ArrayList<>(); // 原始点
    /**
     * Fraction of the horizontal gap to a neighbour used to place each Bezier control point; 0.5
     * puts it halfway, e.g. 2.5 px out when the neighbours are 5 px apart.
     */
    private float smoothness = 0.5f; // 贝塞尔平滑度

    private Paint solidLinePaint;// 实线画笔
    private Paint dashedLinePaint;// 虚线画笔
    private Paint textPaint; // 文字画笔

    private String[] timeLabels; // 时间字符串

    private Paint highlightPaint;

    /**
     * Starts at 1, so the first click yields 2 and hides the dots; they show after the 10th click
     * (count 11), the 20th and so on, and hide again on the next click.
     */
    private int clickCount = 1; // 点击计数，用于切换关键点的显示

    private Paint pointPaint; // 用于画点(debug)

    private boolean showPoints; // 用于显示所有的点（debug）

    private Paint bitmapPaint;

    private Bitmap iconBitmap1;
    private Bitmap iconBitmap2;
    private Bitmap iconBitmap3;
    /**
     * Margins in design units of the 350-wide grid; the curve spans 300 units from x=33 to 333,
     * while the grid lines stop at 350-15=335.
     */
    private int leftMargin = 33;
    private int rightMargin = 15;
    /**
     * Latest animator value in 0..1, passed to buildCurve on each frame.
     */
    private float animProgress;
    private ValueAnimator curveAnimator;

    /**
     * Gate for drawCurve and drawFill; updateView sets it from the data's rain flag and showError
     * clears it.
     */
    private boolean showCurve;

    public ShortDetailCurveView(Context context) {
        this(context, null);
    }

    public ShortDetailCurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortDetailCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
        setLayerType(LAYER_TYPE_SOFTWARE, null);

    }

    private void setTimeRange(long start, long end) {
        buildTimeLabels(start, end);
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        iconBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.rain_1);
        iconBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.rain_2);
        iconBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.rain_3);

        // 获取密度
        float density = getResources().getDisplayMetrics().density;

        // 实线
        solidLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        solidLinePaint.setStyle(Paint.Style.STROKE);
        solidLinePaint.setStrokeWidth(DeviceTool.dp2px(1));
        solidLinePaint.setColor(ContextCompat.getColor(getContext(), R.color.black_10p));

        // 虚线
        dashedLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashedLinePaint.setStyle(Paint.Style.STROKE);
        dashedLinePaint.setStrokeWidth(DeviceTool.dp2px(1));
        dashedLinePaint.setColor(ContextCompat.getColor(AppDelegate.getAppContext(), com.dradenix.mjsunstroke.R.color.black_10p));

        // The intervals are in pixels, not dp: 3 on, 3 off, with the pattern starting 1 px in.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{3, 3, 3, 3}, 1);
        dashedLinePaint.setPathEffect(dashPathEffect);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(DeviceTool.dp2px(1));
        highlightPaint.setColor(ContextCompat.getColor(getContext(), R.color.white_90p));

        // 文字颜色
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(12 * density);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.c_999999));

        // Placeholder labels for a one-hour window starting now, so drawTimeLabels has six strings
        // before any data arrives.
        buildTimeLabels(System.currentTimeMillis(), System.currentTimeMillis() + 1 * 60 * 60 * 1000L);

        curvePath = new Path();
        fillPath = new Path();
        curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curvePaint.setColor(0xFF65B1FF);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(3 * density);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        Paint fillPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint2.setColor(0x1A000000);

        pointPaint = new Paint();
        pointPaint.setColor(Color.RED);
        pointPaint.setStrokeWidth(2 * density);

        Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        bitmapPaint.setColor(0x19000000);
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        // 每点击10次切换一次关键点的显示（debug）
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a count of 11, 21, 31 and so on turns the debug dots on; every other click
                // turns them off.
                clickCount++;
                if (clickCount % 10 == 1) {
                    showPoints = true;
                } else {
                    showPoints = false;
                }

                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Icons, grid and labels are painted under the curve; the fill is painted last, over the
        // stroke.
        drawIcons(canvas);

        drawGrid(canvas);

        drawTimeLabels(canvas);
        if (showPoints) {
            drawPoints(canvas);
        }

        drawCurve(canvas);
        drawFill(canvas);


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Until this runs, viewWidth and viewHeight are 0, so every scaled coordinate is 0.
        viewWidth = w;
        viewHeight = h;
        // The gradient runs vertically from the top to the 0% baseline at design y=120, so it
        // depends on viewHeight and is rebuilt on each size change.
        fillPaint.setShader(new LinearGradient(0, 0, 0, scaleY(120), 0x00FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
    }

    /**
     * 使用模拟数据绘制曲线
     */
    public void prepareMockData(boolean isSnow) {

        // Sixty samples at one-unit steps; only each sample's y is passed on as a percent, and
        // values outside 0..1, such as -0.15, are clamped to 0 later in buildCurve.
        Vector<ShortCurveDataPoint> dataVector = new Vector<>();
        dataVector.add(new ShortCurveDataPoint(0.0f, 0.000f));
        dataVector.add(new ShortCurveDataPoint(1.0f, 0.050f));
        dataVector.add(new ShortCurveDataPoint(2.0f, 0.120f));
        dataVector.add(new ShortCurveDataPoint(3.0f, 0.250f));
        dataVector.add(new ShortCurveDataPoint(4.0f, 0.390f));
        dataVector.add(new ShortCurveDataPoint(5.0f, 0.430f));
        dataVector.add(new ShortCurveDataPoint(6.0f, 0.580f));
        dataVector.add(new ShortCurveDataPoint(7.0f, 0.600f));
        dataVector.add(new ShortCurveDataPoint(8.0f, 0.650f));
        dataVector.add(new ShortCurveDataPoint(9.0f, 0.728f));
        dataVector.add(new ShortCurveDataPoint(10.0f, 0.7038f));
        dataVector.add(new ShortCurveDataPoint(11.0f, 0.758f));
        dataVector.add(new ShortCurveDataPoint(12.0f, 0.808f));
        dataVector.add(new ShortCurveDataPoint(13.0f, 0.738f));
        dataVector.add(new ShortCurveDataPoint(14.0f, 0.696f));
        dataVector.add(new ShortCurveDataPoint(15.0f, 0.658f));
        dataVector.add(new ShortCurveDataPoint(16.0f, 0.618f));
        dataVector.add(new ShortCurveDataPoint(17.0f, 0.588f));
        dataVector.add(new ShortCurveDataPoint(18.0f, 0.638f));
        dataVector.add(new ShortCurveDataPoint(19.0f, 0.698f));
        dataVector.add(new ShortCurveDataPoint(20.0f, 0.758f));
        dataVector.add(new ShortCurveDataPoint(21.0f, 0.858f));
        dataVector.add(new ShortCurveDataPoint(22.0f, 0.921f));
        dataVector.add(new ShortCurveDataPoint(23.0f, 0.805f));
        dataVector.add(new ShortCurveDataPoint(24.0f, 0.689f));
        dataVector.add(new ShortCurveDataPoint(25.0f, 0.572f));
        dataVector.add(new ShortCurveDataPoint(26.0f, 0.456f));
        dataVector.add(new ShortCurveDataPoint(27.0f, 0.4562f));
        dataVector.add(new ShortCurveDataPoint(28.0f, 0.4562f));
        dataVector.add(new ShortCurveDataPoint(29.0f, .4562f));
        dataVector.add(new ShortCurveDataPoint(30.0f, .456f));
        dataVector.add(new ShortCurveDataPoint(31.0f, .456f));
        dataVector.add(new ShortCurveDataPoint(32.0f, 0.382f));
        dataVector.add(new ShortCurveDataPoint(33.0f, 0.308f));
        dataVector.add(new ShortCurveDataPoint(34.0f, 0.235f));
        dataVector.add(new ShortCurveDataPoint(35.0f, 0.150f));
        dataVector.add(new ShortCurveDataPoint(36.0f, 0.088f));
        dataVector.add(new ShortCurveDataPoint(37.0f, 0.058f));
        dataVector.add(new ShortCurveDataPoint(38.0f, 0.038f));
        dataVector.add(new ShortCurveDataPoint(39.0f, 0.018f));
        dataVector.add(new ShortCurveDataPoint(40.0f, 0.000f));
        dataVector.add(new ShortCurveDataPoint(41.0f, 0.000f));
        dataVector.add(new ShortCurveDataPoint(42.0f, -0.0100f));
        dataVector.add(new ShortCurveDataPoint(43.0f, -0.150f));
        dataVector.add(new ShortCurveDataPoint(44.0f, 0.018f));
        dataVector.add(new ShortCurveDataPoint(45.0f, 0.058f));
        dataVector.add(new ShortCurveDataPoint(46.0f, 0.088f));
        dataVector.add(new ShortCurveDataPoint(47.0f, 0.152f));
        dataVector.add(new ShortCurveDataPoint(48.0f, 0.253f));
        dataVector.add(new ShortCurveDataPoint(49.0f, 0.288f));
        dataVector.add(new ShortCurveDataPoint(50.0f, 0.318f));
        dataVector.add(new ShortCurveDataPoint(51.0f, 0.398f));
        dataVector.add(new ShortCurveDataPoint(52.0f, 0.408f));
        dataVector.add(new ShortCurveDataPoint(53.0f, 0.428f));
        dataVector.add(new ShortCurveDataPoint(54.0f, 0.400f));
        dataVector.add(new ShortCurveDataPoint(55.0f, 0.380f));
        dataVector.add(new ShortCurveDataPoint(56.0f, 0.250f));
        dataVector.add(new ShortCurveDataPoint(57.0f, 0.130f));
        dataVector.add(new ShortCurveDataPoint(58.0f, 0.080f));
        dataVector.add(new ShortCurveDataPoint(59.0f, 0.000f));

        // setTimeRange is not called here, so the time labels keep whatever range was built last.
        List<ShortDataResp.Percent> percents = new ArrayList<>();
        for (ShortCurveDataPoint dataPoint : dataVector) {

            ShortDataResp.Percent percent = new ShortDataResp.Percent(dataPoint.getY());
            percents.add(percent);
        }

        startAnimation(percents, isSnow);

    }

    public void setCurveVisibility(boolean show) {
        // GONE removes the view from layout as well as from drawing.
        setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Codes 0 and PARSE_ERROR leave the view's visibility unchanged; every other code sets it to
     * GONE. An animator that is still running keeps rebuilding the paths, but nothing draws them
     * while showCurve is false.
     */
    public void showError(int code) {
        curvePath.reset();
        fillPath.reset();
        invalidate();
        showCurve = false;
        switch (code) {
            case 0:
                break;
            case MJException.SERVER_ERROR:
            case 602:
                setCurveVisibility(showCurve);
                break;
            case MJException.PARSE_ERROR:
                break;
            case MJException.NO_NETWORK:
            case MJException.NET_FAIL:
                setCurveVisibility(showCurve);
                break;
            default:
                setCurveVisibility(showCurve);
        }
    }

    public void updateView(ShortDataResp.RadarData data) {

        // The percent list must be non-empty, because the label range comes from its first and
        // last timestamps.
        setTimeRange(data.percent.get(0).timestamp, data.percent.get(data.percent.size() - 1).timestamp);
        boolean isSnow = false;
        // Types 2 and 3 select the snow icons. The curve and fill are drawn only when rain equals
        // 1; otherwise the whole view is set to GONE.
        if (data.type == 2 || data.type == 3) {
            isSnow = true;
        }

        startAnimation(data.percent, isSnow);
        showCurve = data.rain == 1;
        setCurveVisibility(showCurve);
    }

    /**
     * 绘制曲线下面的填充区域（该区域形状与曲线一致，下方终点在底部）
     */
    private void drawFill(Canvas canvas) {
        if (showCurve) {
            canvas.drawPath(fillPath, fillPaint);
        }
    }

    private float scaleX(float value) {
        // Maps design units to pixels: with viewWidth 700 the factor is 2, so scaleX(33) is 66.
        // scaleY divides by 156 units, of which 0..120 is the chart and 120..156 the label band.
        return viewWidth / 350f * value;
    }

    private float scaleY(float value) {
        return viewHeight / 156f * value;
    }

    /**
     * 绘制关键点（有数据的点）
     */
    private void drawPoints(Canvas canvas) {
        for (PointF point : points) {
            canvas.drawPoint(point.x, point.y, pointPaint);
        }
    }

    /**
     * 绘制网格线
     */
    private void drawGrid(Canvas canvas) {

        // 3条虚线
        canvas.drawLine(scaleX(leftMargin), scaleY(1), viewWidth - scaleX(rightMargin), scaleY(1), dashedLinePaint);
        // Dashed guides sit at design y 1, 40 and 80, which correspond to about 100%, 67% and 33%,
        // since percent p maps to 120-120p.
        canvas.drawLine(scaleX(leftMargin), scaleY(40), viewWidth - scaleX(rightMargin), scaleY(40), dashedLinePaint);
        canvas.drawLine(scaleX(leftMargin), scaleY(80), viewWidth - scaleX(rightMargin), scaleY(80), dashedLinePaint);
        // 0%
        canvas.drawLine(scaleX(leftMargin), scaleY(120), viewWidth - scaleX(rightMargin), scaleY(120), solidLinePaint);
    }

    /**
     * 构建时间字符串
     */
    private void buildTimeLabels(long startTime, long endTime) {

        // Splits the range into six equal slots, and each label shows its slot's midpoint. For
        // 10:00–11:00 the interval is 10 minutes and the labels read 10:05, 10:15 and so on up to
        // 10:55.
        long intervalTime = (endTime - startTime) / 6;
        long currTime = System.currentTimeMillis();

        // Index of the slot that contains the current time: whole minutes elapsed divided by slot
        // minutes. For example, 23 minutes into that range gives floor(23/10)=2, so the third
        // label shows the short_time_str text instead of a clock time. An index outside 0..5
        // replaces no label.
        int currIndex = (int) Math.floor(Math.floor((currTime - startTime) / 1000d / 60) / (intervalTime / 1000f / 60));
        timeLabels = new String[6];
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            calendar.setTimeInMillis(startTime);
            calendar.add(Calendar.MILLISECOND, (int) (intervalTime / 2 + i * intervalTime));
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            // Only minutes are zero-padded; hours print as they are, e.g. 9:05.
            if (minute < 10) {
                timeLabels[i] = String.format(Locale.getDefault(), "%d:0%d", hour, minute);
            } else {
                timeLabels[i] = String.format(Locale.getDefault(), "%d:%d", hour, minute);
            }

            if (i == currIndex) {
                timeLabels[i] = getContext().getString(R.string.short_time_str);
            }
        }

    }

    /**
     * 绘制时间文字
     */
    private void drawTimeLabels(Canvas canvas) {

        // Each label is centred in a 50-unit slot that starts at design x=30, so label 0 sits in
        // 30..80 and label 5 in 280..330. offsetY centres the text height in the 24-unit band
        // below design y=130 and serves as the text baseline.
        for (int i = 0; i < timeLabels.length; i++) {
            Rect bounds = new Rect();
            textPaint.getTextBounds(timeLabels[i], 0, timeLabels[i].length(), bounds);
            int textWidth = bounds.right - bounds.left;
            int textHeight = bounds.bottom - bounds.top;
            int offsetX = (int) (scaleX(30) + (scaleX(50) - textWidth) / 2 + scaleX(50) * i);
            int offsetY = (int) (scaleY(130) + (scaleY(24) - textHeight) / 2);

            canvas.drawText(timeLabels[i], offsetX, offsetY, textPaint);
        }
    }

    /**
     * 加载雨/雪图标，并以动画方式构建曲线
     */
    private void startAnimation(final List<ShortDataResp.Percent> percents, boolean isSnow) {

        // Bitmaps are decoded again on every call to match the precipitation kind, and drawIcons
        // reads them on the next frame.
        if (!isSnow) {
            iconBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.rain_1);
            iconBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.rain_2);
            iconBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.rain_3);
        } else {
            iconBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.snow_1);
            iconBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.snow_2);
            iconBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.snow_3);
        }
        // Cancelling the previous animator stops its listener from rebuilding the paths from older
        // data while the new one runs.
        if (curveAnimator != null) {
            curveAnimator.cancel();
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.0f);
        curveAnimator = valueAnimator;
        valueAnimator.setDuration(2000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animProgress = (float) animation.getAnimatedValue();
                // Every frame rebuilds both paths from scratch at the current progress and then
                // requests a redraw; all frames share the same percents list.
                buildCurve(percents, animProgress);
                invalidate();
            }
        });
        valueAnimator.start();
    }

    /**
     * 从原始点生成平滑的贝塞尔曲线
     */
    private void buildCurve(List<ShortDataResp.Percent> originPoints, @FloatRange(from = 0.0, to = 1.0) float progress) {
        curvePath.reset();
        fillPath.reset();
        points.clear();

        List<PointF> targetPoints = new ArrayList<>();
        fillPath.moveTo(scaleX(leftMargin), scaleY(120));
        List<PointF> newPoints = new ArrayList<>();

        // Spreads the points evenly over 300 design units. At least two points are required,
        // because one point gives a zero divisor and the first-point case reads index 1. With 60
        // points each step is 300/59 ≈ 5.08 units.
        float perWidth = (float) 300 / (originPoints.size() - 1);

        for (int i = 0; i < originPoints.size(); i++) {
            // Clamping writes back into the caller's Percent objects, so the values stay within
            // 0..1 on later frames too.
            if (originPoints.get(i).percent < 0) {
                originPoints.get(i).percent = 0;
            } else if (originPoints.get(i).percent > 1) {
                originPoints.get(i).percent = 1;
            }
            float pX = scaleX(leftMargin) + i * scaleX(perWidth);
            // Percent p maps to design y 120-120p: 0 lies on the baseline, 1 at the top and 0.5 at
            // 60.
            float pY = scaleY(120 - originPoints.get(i).percent * 120);
            points.add(new PointF(pX, pY));

            // Interpolates from the baseline toward the real height. At progress 0 every point
            // lies on the baseline; at 0.5 a point whose full height is design 60 is drawn at 90;
            // at 1 it reaches 60.
            float pT = pY + (scaleY(120) - pY) * (1 - progress);
            targetPoints.add(new PointF(pX, pT));
        }

        for (int i = 0; i < targetPoints.size(); i++) {
            if (i == 0 || i == targetPoints.size() - 1) {
                addSmoothPoints(i, targetPoints, newPoints);
            } else {

                PointF prev = targetPoints.get(i - 1);
                PointF curr = targetPoints.get(i);
                PointF next = targetPoints.get(i + 1);

                // 判断极值点
                boolean isExtremum = (curr.y - prev.y) * (curr.y - next.y) >= 0;
                if (isExtremum) {
                    addSmoothPoints(i, targetPoints, newPoints);
                } else {
                    addExtremumPoints(i, targetPoints, newPoints);
                }
            }
        }


        // 生成路径（每3个点为一组，用后面的cubicTo连接）
        for (int i = 0; i < newPoints.size(); i += 3) {
            if (i == 0) {
                curvePath.moveTo(newPoints.get(i).x, newPoints.get(i).y);
                fillPath.moveTo(newPoints.get(i).x, newPoints.get(i).y);
            } else {
                // 使用三次贝塞尔曲线（控制点 + 控制点 + 终点）
                curvePath.cubicTo(
                        newPoints.get(i - 2).x, newPoints.get(i - 2).y, // 控制点1
                        newPoints.get(i - 1).x, newPoints.get(i - 1).y, // 控制点2
                        newPoints.get(i).x, newPoints.get(i).y);         // 终点

                fillPath.cubicTo(
                        newPoints.get(i - 2).x, newPoints.get(i - 2).y, // 控制点1
                        newPoints.get(i - 1).x, newPoints.get(i - 1).y, // 控制点2
                        newPoints.get(i).x, newPoints.get(i).y);         // 终点
            }
        }

        // Both paths are shifted up by the same 1 dp, so the fill edge stays aligned with the
        // stroke.
        curvePath.offset(0, -DeviceTool.dp2px(1));
        // Closes the fill by dropping from the last point to the baseline and running back to the
        // left margin.
        fillPath.lineTo(newPoints.get(newPoints.size() - 1).x, scaleY(120));
        fillPath.lineTo(scaleX(leftMargin), scaleY(120));
        fillPath.close();

        fillPath.offset(0, -DeviceTool.dp2px(1));
    }

    private void addSmoothPoints(int i, List<PointF> targetPoints, List<PointF> newPoints) {

        // Control points here share the point's y, which gives a horizontal tangent, and each sits
        // smoothness of the gap toward its neighbour. The first point gets no left control and the
        // last point no right control.
        if (i == 0) {
            PointF curr = targetPoints.get(0);
            PointF next = targetPoints.get(1);
            newPoints.add(curr);
            newPoints.add(new PointF(curr.x + (next.x - curr.x) * smoothness, curr.y));
        } else if (i == targetPoints.size() - 1) {
            PointF prev = targetPoints.get(i - 1);
            PointF curr = targetPoints.get(i);
            newPoints.add(new PointF(curr.x - (curr.x - prev.x) * smoothness, curr.y));
            newPoints.add(curr);
        } else {
            PointF prev = targetPoints.get(i - 1);
            PointF curr = targetPoints.get(i);
            PointF next = targetPoints.get(i + 1);
            newPoints.add(new PointF(curr.x - (curr.x - prev.x) * smoothness, curr.y));
            newPoints.add(curr);
            newPoints.add(new PointF(curr.x + (next.x - curr.x) * smoothness, curr.y));
        }
    }

    /**
     * 非极值点：控制点取在经过当前点、斜率与前后两点连线相同的直线上
     */
    private void addExtremumPoints(int i, List<PointF> targetPoints, List<PointF> newPoints) {

        PointF prev = targetPoints.get(i - 1);
        PointF curr = targetPoints.get(i);
        PointF next = targetPoints.get(i + 1);

        // Both controls lie on the line through curr that has the prev-next chord slope k and
        // intercept b. dx is the horizontal distance from curr back to where that line reaches
        // prev.y, and the left control sits smoothness of that distance to the left; the right
        // control uses the plain gap to next. Example: prev (0,100), curr (5,80), next (10,50)
        // give k=-5, b=105 and dx=4, so the left control is (3,90) and the right control
        // (7.5,67.5).
        float k = (next.y - prev.y) / (next.x - prev.x);
        float b = curr.y - k * curr.x;

        float dx = curr.x - (prev.y - b) / k;
        PointF leftControl = new PointF();
        leftControl.x = curr.x - dx * smoothness;
        leftControl.y = k * leftControl.x + b;
        newPoints.add(leftControl);  // 左侧控制点
        newPoints.add(curr);      // 实际点
        PointF rightControl = new PointF();
        rightControl.x = curr.x + (next.x - curr.x) * smoothness;
        rightControl.y = k * rightControl.x + b;
        newPoints.add(rightControl); // 右侧控制点
    }

    private void drawIcons(Canvas canvas) {
        Matrix iconMatrix = new Matrix();
        // postTranslate accumulates, so at design x=12 the icons land at design y 15, 55 and 95:
        // icon 3 in the top band and icon 1 nearest the baseline. The bitmaps are drawn at their
        // decoded pixel size, without scaling.
        iconMatrix.postTranslate(scaleX(12), scaleY(15));
        canvas.drawBitmap(iconBitmap3, iconMatrix, bitmapPaint);

        iconMatrix.postTranslate(0, scaleY(40));
        canvas.drawBitmap(iconBitmap2, iconMatrix, bitmapPaint);

        iconMatrix.postTranslate(0, scaleY(40));
        canvas.drawBitmap(iconBitmap1, iconMatrix, bitmapPaint);
    }

    /**
     * 绘制曲线
     */
    private void drawCurve(Canvas canvas) {
        if (showCurve) {
            canvas.drawPath(curvePath, curvePaint);
        }
    }

}
