/*
 * Draws an animated air-quality gauge. It has a ring with a colored band sliding upward, a fill
 * rising from the bottom to a height set by the level, a soft halo uncovered around the ring,
 * centered texts, and optionally a dashed line marking an average. Setters store the value, level,
 * texts and average, and onSizeChanged derives the radius, halo stops and gradients from the
 * height. start runs a ValueAnimator whose 0-to-1 progress feeds updateArcAngle, updateFillOffset
 * and updateRingGradient before each redraw. Low-end devices get no animator and apply progress 1
 * at once.
 */
package com.dradenix.mjweather.aqi.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.core.view.ViewCompat;

import com.dradenix.api.APIManager;
import com.dradenix.iapi.setting.ISettingAPI;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;

import moji.com.mjweather.R;

public class CircleShadowAnimateView extends View {
    /**
     * Colors for one level: ring gradient colors and stops, fill gradient colors and stops, and
     * the halo's peak and fade colors. Every ring list begins with the same color, and the
     * non-WHITE ones add four more at stops 0.5 to 1.
     */
    private enum CircleColor {
        WHITE(new int[]{855638015, 855638015}, new float[]{0f, 1f}, new int[]{0, 0}, new float[]{0f, 1f}, 0, 0),
        GREEN(new int[]{855638015, -871710328, -870529378, -865743640, -862453842}, new float[]{0f, 0.5f, 0.6666667f, 0.8333333f, 1f},
                new int[]{5752468, -2147432319}, new float[]{0f, 1f}, -2145290142, 2193506),
        YELLOW(new int[]{855638015, -2326763, -1859058, -1462740, -1452464}, new float[]{0f, 0.5f, 0.6666667f, 0.8333333f, 1f},
                new int[]{15777089, -2134138289}, new float[]{0f, 1f}, 1202419971, 11237635),
        ORANGE(new int[]{855638015, -2658781, -2724340, -1011933, -474298}, new float[]{0f, 0.5f, 0.6666667f, 0.8333333f, 1f},
                new int[]{16234599, -2133823203}, new float[]{0f, 1f}, -2139740928, 7742720),
        PINK(new int[]{855638015, -2470861, -2861227, -2860968, -1400214}, new float[]{0f, 0.5f, 0.6666667f, 0.8333333f, 1f},
                new int[]{11409746, -2135668429}, new float[]{0f, 1f}, -2135546789, 11936859),
        PURPLE(new int[]{855638015, -8823901, -6206009, -7909694, -7767850}, new float[]{0f, 0.5f, 0.6666667f, 0.8333333f, 1f},
                new int[]{7025807, -2140909883}, new float[]{0f, 1f}, -2136198231, 11285417),
        RED(new int[]{855638015, -8515761, -6022808, -6215341, -3257268}, new float[]{0f, 0.5f, 0.6666667f, 0.8333333f, 1f},
                new int[]{9385034, -2135213253}, new float[]{0f, 1f}, -2136198231, 11285417);
        private int[] mCircleColors;
        private float[] mCircleColorControls;
        private int[] mFillColors;
        private float[] mFillColorControls;
        private int mShadowColor;
        private int mShadowColorTransparent;

        CircleColor(int[] circleColors, float[] circleColorControls,
                    int[] fillColors, float[] fillColorControls,
                    int shadowColor, int shadowColorTransparent) {
            mCircleColors = circleColors;
            mCircleColorControls = circleColorControls;
            mFillColors = fillColors;
            mFillColorControls = fillColorControls;
            mShadowColor = shadowColor;
            mShadowColorTransparent = shadowColorTransparent;
        }

        int getInnerColor() {
            return mShadowColor;
        }

        float[] getCircleColorControls() {
            return mCircleColorControls;
        }

        int[] getCircleColors() {
            return mCircleColors;
        }

        float[] getFillColorControls() {
            return mFillColorControls;
        }

        int[] getFillColors() {
            return mFillColors;
        }

        int getShadowColorTransparent() {
            return mShadowColorTransparent;
        }

    }

    /**
     * Built only in calculateProjection, and only while showProgressLine is true.
     */
    private Path projectionPath;
    private String aqiValueText;
    private String aqiDesc;
    private String aqiAverageInfo;
    private int aqiValue;
    private int averageValue;
    private String aqiLevelDesc;
    private TextPaint descPaint;
    private TextPaint valuePaint;
    private Paint subTextPaint;
    private int descTextOffset;
    private int valueTextOffset;
    /**
     * Share of the diameter the fill reaches at full progress, set per level in setAQIValue.
     */
    private float aqiRatio;
    private int shadowExtent;
    private int centerX;
    private int centerY;
    private int radius;
    /**
     * Final fill height in pixels; fillOffset is the part of it shown at the current progress.
     */
    private int fillHeight;
    private int fillOffset;
    private RadialGradient shadowGradient;
    /**
     * Radial stops as fractions of centerY: the fade color at innerStop and outerStop, the peak
     * color at midStop.
     */
    private float innerStop;
    private float midStop;
    private float outerStop;
    private float[] gradientPositions;
    private boolean lowEndDevice;
    private ValueAnimator animator;
    private RectF circleRect;
    private RectF arcRect;
    private float shadowTop;
    private int viewHeight;
    private int viewWidth;
    private int levelTextColor;
    private int descColor;
    /**
     * currentColor colors the halo and fill; targetColor, chosen by level, colors the ring overlay
     * and becomes currentColor in start and onSizeChanged.
     */
    private CircleColor currentColor = CircleColor.WHITE;
    private CircleColor targetColor = CircleColor.GREEN;
    private Paint strokePaint;
    private Paint ringGradientPaint;
    private Paint ringPaint;
    private Paint shadowPaint;
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint dotPaint;
    private Paint fillPaint;
    private float arcStartAngle;
    private float arcSweepAngle;
    private int dashGap;
    private int dashLength;
    private int textMargin;
    private Paint dashPaint;
    private boolean showProgressLine;
    private float lineEndX;
    private float lineY;
    private float subTextBaseline;
    private int lineEndPadding;


    public CircleShadowAnimateView(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * Sets fillHeight and, with the progress line on, builds a chord whose height above the
     * circle's bottom maps the average against the value. Equal values sit at the center, larger
     * averages rise on a scale ending at 500, and smaller ones fall on one ending at 0. Example
     * with radius 100, value 100 and average 200: distance 125, ratio 0.625, lineY = centerY - 25,
     * half chord about 96.8.
     */
    public void calculateProjection() {
        fillHeight = (int) (aqiRatio * radius * 2);
        if (!showProgressLine) return;
        float distance;
        if (averageValue > aqiValue) {
            distance = radius + (Math.abs(averageValue - aqiValue) / ((float) (500 - aqiValue))) * radius;
        } else if (averageValue == aqiValue) {
            distance = radius;
        } else {
            distance = radius - (Math.abs(averageValue - aqiValue) / ((float) (aqiValue))) * radius;
        }
        float ratio = distance / (radius * 2);
        // Keeps the line off the circle's bottom and top, where the chord shrinks to nothing;
        // averages of 0 and 500 are pinned to these limits.
        if (ratio <= 0.1f || averageValue == 0) {
            ratio = 0.1f;
        }
        if (ratio >= 0.9f || averageValue == 500) {
            ratio = 0.9f;
        }
        float height = ratio * radius * 2;
        // Half chord: radius times the sine of acos((radius - height) / radius), that is
        // sqrt(radius² - (radius - height)²).
        double r = (radius - height) / radius;
        double a = Math.acos(r);
        double angle = (float) (a * 180 / Math.PI);
        double sin = Math.sin(angle * Math.PI / 180);
        double y = sin * radius;
        float x0 = (float) (centerX - y);
        projectionPath = new Path();
        float x1 = (float) (x0 + 2 * y) + lineEndPadding;
        lineEndX = x1;
        lineY = centerY + (radius - height);
        projectionPath.moveTo(x0, lineY);
        projectionPath.lineTo(x1, lineY);

    }

    /**
     * Draws the halo, fill, base ring, ring overlay, then the text; nothing is drawn before
     * onSizeChanged supplies a size.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (viewWidth > 0 && viewHeight > 0) {
            // The halo gets its own layer so the DST_IN mask fades only the halo; a filled arc
            // drawn without its center is the circle segment cut off by its chord.
            int layer = canvas.saveLayer(arcRect, null, Canvas.ALL_SAVE_FLAG);
            canvas.drawArc(arcRect, arcStartAngle, arcSweepAngle, false,
                    shadowPaint);

            // Inside the 20dp band from shadowTop, maskPaint (DST_IN) scales the halo by a
            // transparent-to-opaque ramp, softening the chord edge; the clip keeps the mask off
            // the rest of the layer.
            canvas.save();
            canvas.clipRect(centerX - radius - shadowExtent, shadowTop,
                    centerX + radius + shadowExtent,
                    shadowTop + dpToPx(getContext(), 20));
            canvas.drawRect(centerX - radius - shadowExtent, shadowTop,
                    centerX + radius + shadowExtent,
                    shadowTop + dpToPx(getContext(), 20), maskPaint);
            canvas.restore();
            canvas.restoreToCount(layer);
            // Clipping to the bottom fillOffset pixels of the circle makes the fill rise as
            // fillOffset grows.
            int save = canvas.save();
            canvas.clipRect(centerX - radius, centerY + radius - fillOffset,
                    centerX + radius,
                    centerY + radius);
            canvas.drawCircle(centerX, centerY, radius, fillPaint);
            canvas.restoreToCount(save);

            canvas.drawCircle(centerX, centerY, radius, ringPaint);
            canvas.drawCircle(centerX, centerY, radius, ringGradientPaint);
            drawLabels(canvas);

        }
    }

    /**
     * Rebuilds geometry and colors for the new size and, on low-end devices, jumps straight to the
     * finished state.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewHeight = h;
        viewWidth = w;

        centerX = viewWidth >> 1;
        centerY = viewHeight >> 1;

        // radius + shadowExtent equals half the height, so ring and halo fit vertically; arcRect
        // below is the matching square centered horizontally.
        radius = (viewHeight / 2) - shadowExtent;
        circleRect.set(
                centerX - radius,
                centerY - radius,
                centerX + radius,
                centerY + radius);

        arcRect.set(
                centerX - centerY,
                0,
                centerX + centerY,
                viewHeight);

        // Example: height 400 at density 2 gives radius 160 and an inner color radius of 150. That
        // makes midStop 0.75, outerStop 1 and innerStop 0.5, so the halo peaks 10px inside the
        // ring.
        float floatInnerColorRadius = radius - dpToPx(getContext(), 5);
        midStop = floatInnerColorRadius / centerY;
        outerStop = (radius + shadowExtent) / (float) centerY;
        innerStop = midStop - (outerStop - midStop);

        // Low-end devices show the level colors in the overlay at once; otherwise both ring paints
        // start white until updateRingGradient replaces the overlay's shader.
        if (lowEndDevice) {
            setColorScheme(CircleColor.WHITE, targetColor);
        } else {
            setColorScheme(CircleColor.WHITE, CircleColor.WHITE);
        }
        // setColorScheme has just set currentColor to WHITE, so it is restored before the
        // projection and gradients are rebuilt.
        currentColor = targetColor;
        calculateProjection();

        updateShadowGradient();
        updateFillGradient();

        if (lowEndDevice) {
            updateArcAngle(1);
            updateFillOffset(1);
            updateRingGradient(1);
            invalidate();
        }
    }

    public CircleShadowAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public CircleShadowAnimateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * Runs start after delay milliseconds through the view's message queue.
     */
    public void postStartDelayed(long delay) {
        postDelayed(new Runnable() {

            @Override
            public void run() {
                start();
            }
        }, delay);
    }

    public void setAQIDesc(String desc) {
        aqiDesc = desc;
    }

    public void setAQILevelDesc(String desc) {
        aqiLevelDesc = desc;
    }

    /**
     * Picks the fill ratio and color for levels 1 to 6, with any other level keeping the level-1
     * defaults, then recomputes the projection. A value of 0 shows a placeholder string instead of
     * the number.
     */
    public void setAQIValue(int aqiValue, int aqiLevel) {
        this.aqiValue = aqiValue;
        aqiValueText = aqiValue == 0 ? getResources().getString(R.string.data_null_info) : String.valueOf(aqiValue);
        aqiRatio = 0.3219512f;
        targetColor = CircleColor.GREEN;
        switch (aqiLevel) {
            case 1:
                aqiRatio = 0.3219512f;
                targetColor = CircleColor.GREEN;
                break;
            case 2:
                aqiRatio = 0.42439026f;
                targetColor = CircleColor.YELLOW;
                break;
            case 3:
                aqiRatio = 0.53170735f;
                targetColor = CircleColor.ORANGE;
                break;
            case 4:
                aqiRatio = 0.66341466f;
                targetColor = CircleColor.PINK;
                break;
            case 5:
                aqiRatio = 0.8292683f;
                targetColor = CircleColor.PURPLE;
                break;
            case 6:
                aqiRatio = 1f;
                targetColor = CircleColor.RED;
                break;
        }
        calculateProjection();

    }

    /**
     * drawLabels splits this at '#': the prefix goes above the dashed line, the number and unit
     * below it.
     */
    public void setAqiAverageInfo(int average, String unitName) {
        averageValue = average;
        aqiAverageInfo = "全市平均#" + average + unitName;
        calculateProjection();
    }

    /**
     * Only stores the flag; projectionPath follows it at the next calculateProjection, which
     * setAQIValue, setAqiAverageInfo and onSizeChanged run.
     */
    public void setShowProgressLine(boolean show) {
        showProgressLine = show;
    }

    /**
     * Replays the gauge: it cancels any running animation, resets both ring paints to white,
     * rebuilds halo and fill for targetColor and restarts. Low-end devices, which have no
     * animator, draw the end state directly.
     */
    public void start() {
        if (!lowEndDevice) {
            animator.cancel();
            setColorScheme(CircleColor.WHITE, CircleColor.WHITE);
            currentColor = targetColor;
            updateShadowGradient();
            updateFillGradient();
            animator.start();
        } else {
            currentColor = targetColor;
            updateShadowGradient();
            updateArcAngle(1);
            updateFillOffset(1);
            updateRingGradient(1);
            invalidate();
        }
    }

    /**
     * Converts the fixed dp sizes to pixels and prepares the paints; the text offsets are measured
     * from the text sizes set in this method.
     */
    private void initialize(Context context) {
        lowEndDevice = DeviceTool.isLowEndDevice();
        int floatLineWidth = dpToPx(context, 4);
        shadowExtent = dpToPx(context, 20);
        showProgressLine = false;
        dashGap = dpToPx(context, 1);
        dashLength = dpToPx(context, 2);
        textMargin = dpToPx(context, 4);
        lineEndPadding = dpToPx(context, 16);
        circleRect = new RectF();
        arcRect = new RectF();

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setDither(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(floatLineWidth);

        ringGradientPaint = new Paint(ringPaint);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL);

        // Same fill style as fillPaint, at alpha 76 of 255.
        shadowPaint = new Paint(fillPaint);
        shadowPaint.setAlpha(76);
        descColor = 0x80FFFFFF;
        levelTextColor = 0xffffffff;

        dashPaint = new Paint();
        dashPaint.reset();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(1f); // 当画笔样式为STROKE或FILL_OR_STROKE时，设置笔刷的粗细度
        dashPaint.setColor(0xccffffff);// 画笔颜色
        dashPaint.setAntiAlias(true);// 抗锯齿
        DashPathEffect effects = new DashPathEffect(new float[]{dashLength, dashGap},
                1);// 虚线：dashLength 涂色、dashGap 空白交替，相位为 1
        dashPaint.setPathEffect(effects);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(0x80ffffff);
        dotPaint.setStrokeWidth(dashLength);

        subTextPaint = new TextPaint();
        subTextPaint.setColor(Utils.getColor(R.color.white_50p));
        subTextPaint.setColor(Utils.getColor(R.color.white_50p));
        subTextPaint.setTextSize(dpToPx(context, lowEndDevice ? 11 : 13));
        subTextPaint.setAntiAlias(true);
        subTextBaseline = subTextPaint.descent() + subTextPaint.ascent();

        descPaint = new TextPaint();
        descPaint.setColor(descColor);
        descPaint.setTextSize(dpToPx(context, 16));
        descPaint.setAntiAlias(true);
        descTextOffset = (int) (descPaint.descent() + descPaint.ascent());

        valuePaint = new TextPaint();
        valuePaint.setColor(0xFFFFFFFF);
        valuePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.x58));
        valuePaint.setAntiAlias(true);
        valueTextOffset = (int) (valuePaint.descent() + valuePaint.ascent());

        // After a 200ms delay, runs 1450ms of accelerating progress; each frame updates the arc,
        // fill and overlay and schedules a redraw on the next animation frame.
        if (!lowEndDevice) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(1450);
            animator.setStartDelay(200);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = ((Float) animation.getAnimatedValue()).floatValue();
                    updateArcAngle(animatedValue);
                    updateFillOffset(animatedValue);
                    updateRingGradient(animatedValue);
                    ViewCompat.postInvalidateOnAnimation(CircleShadowAnimateView.this);
                }
            });
        }
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dashLength);
        gradientPositions = new float[]{0f, .33f, 0.66f, 1f};
        int[] color = new int[gradientPositions.length];

        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * Slides a gradient four radii long upward. With radius 100, at progress 0 it starts at the
     * ring's bottom, so the whole ring clamps to the first color. At progress 1 it runs from
     * centerY - 300 to the bottom, so the ring spans stops 0.5 to 1.
     */
    private void updateRingGradient(float progress) {
        int offset = (int) (radius * 4 * progress);
        int y0 = (int) (centerY + radius) - offset;
        float y1 = centerY + radius + radius * 4 - offset;
        LinearGradient ringGradient = new LinearGradient(0, y0, 0, y1, targetColor.getCircleColors(), targetColor.getCircleColorControls(), Shader.TileMode.CLAMP);
        ringGradientPaint.setShader(ringGradient);
    }

    /**
     * The fill waits for the first half of the progress, then grows linearly: progress 0.75 gives
     * p 0.5, half of fillHeight.
     */
    private void updateFillOffset(float progress) {
        float p;
        if (progress < 0.5) {
            p = 0;
        } else {
            p = 2f * progress - 1f;
        }
        fillOffset = (int) (fillHeight * p);
        updateFillGradient();
    }

    /**
     * Radial gradient of radius centerY: the fade color up to innerStop, the peak color at
     * midStop, and the fade color again from outerStop outward.
     */
    private void updateShadowGradient() {
        if (viewWidth > 0 && viewHeight > 0) {

            int transparentShadowColor = currentColor.getShadowColorTransparent();
            shadowGradient = new RadialGradient(centerX, centerY, centerY,
                    new int[]{transparentShadowColor, transparentShadowColor, currentColor.getInnerColor(),
                            transparentShadowColor, transparentShadowColor}, new float[]{0, innerStop, midStop,
                    outerStop, 1}, Shader.TileMode.CLAMP);
            shadowPaint.setShader(shadowGradient);
        }
    }

    /**
     * Draws the value, level and description texts centered horizontally. If the progress line is
     * on and average text is set, it then draws the dashed line, the end dot and the two average
     * lines.
     */
    private void drawLabels(Canvas canvas) {
        if (!TextUtils.isEmpty(aqiDesc) && !TextUtils.isEmpty(aqiValueText)) {
            int valueWidth = (int) valuePaint.measureText(aqiValueText);
            int descWidth = (int) descPaint.measureText(aqiLevelDesc);

            // Subtraction binds tighter than the shift, so this is (width - textWidth) / 2.
            int valueStartX = getWidth() - valueWidth >> 1;
            int descStartX = getWidth() - descWidth >> 1;

            // Both text offsets are negative, so this baseline sits half the value height plus one
            // description height below the center.
            canvas.drawText(aqiValueText, valueStartX, (getHeight() - valueTextOffset >> 1) - descTextOffset, valuePaint);

            // descPaint is shared, so its color switches to levelTextColor for the level text and
            // back to descColor for the description above the center.
            descPaint.setColor(levelTextColor);
            canvas.drawText(aqiLevelDesc, descStartX, getHeight() / 2 - valuePaint.ascent(), descPaint);

            float valueDescX = (getWidth() - descPaint.measureText(aqiDesc)) / 2;
            float valueDescY = (getHeight() - Math.abs(valueTextOffset)) / 2 - Math.abs(descTextOffset) / 2;
            descPaint.setColor(descColor);
            canvas.drawText(aqiDesc, valueDescX, valueDescY, descPaint);
        }

        if (!showProgressLine||TextUtils.isEmpty(aqiAverageInfo)) return;
        canvas.drawPath(projectionPath, dashPaint);
        if (MJLogger.isDevelopMode() && APIManager.getLocal(ISettingAPI.class).isDevelopMod()) {
            Path dbgPath = new Path();
            dbgPath.moveTo(centerX - radius, centerY);
            dbgPath.lineTo(centerX + radius, centerY);
            dashPaint.setAlpha(255);
            dashPaint.setColor(0xffff0000);
            canvas.drawPath(dbgPath, dashPaint);
        }
        canvas.drawCircle(lineEndX + dashLength, lineY, dashLength, dotPaint);
        String[] infos = aqiAverageInfo.split("#");
        // Text starts textMargin past the dot; subTextBaseline is negative, so adding it raises
        // the first line above lineY and subtracting it lowers the second below.
        float infoX = lineEndX + dashLength + textMargin;
        canvas.drawText(infos[0], infoX, lineY + textMargin + subTextBaseline, subTextPaint);
        canvas.drawText(infos[1], infoX, lineY + dashLength - subTextBaseline, subTextPaint);
    }

    /**
     * The first scheme goes to the base ring and becomes currentColor; the second goes to the
     * overlay ring.
     */
    private void setColorScheme(CircleColor ringColors, CircleColor fillColors) {
        applyGradient(ringColors, ringPaint);
        applyGradient(fillColors, ringGradientPaint);
        currentColor = ringColors;
        updateShadowGradient();
        updateFillGradient();
    }

    /**
     * Opens the halo arc symmetrically from the bottom: start is 90 - 180p and sweep is 360p, so
     * progress 0.5 covers the lower half and 1 the full circle.
     */
    private void updateArcAngle(float progress) {
        float endArcAngle = 180 * progress;
        arcStartAngle = 90 - endArcAngle;
        arcSweepAngle = endArcAngle + 90 - arcStartAngle;
        // This makes p equal to (1 - cos(180·progress)) / 2, which puts shadowTop at centerY +
        // centerY·sin(arcStartAngle), the y of the arc's ends. It runs from the halo's bottom at
        // 0, through centerY at 0.5, to its top at 1.
        double p = -Math.sin(Math.toRadians(arcStartAngle));
        p = (p + 1) / 2;
        shadowTop = (float) (centerY + radius + shadowExtent - 2 * (radius + shadowExtent) * p);
        @SuppressWarnings("SuspiciousNameCombination")
        LinearGradient shadowMaskGradient = new LinearGradient(
                centerX - radius - shadowExtent,
                shadowTop,
                centerX - radius - shadowExtent,
                shadowTop + dpToPx(getContext(), 20),
                new int[]{0x00000000, 0xffffffff},
                new float[]{0f, 1f},
                Shader.TileMode.CLAMP);
        maskPaint.setShader(shadowMaskGradient);
    }

    /**
     * Spans from the fill's current top to the circle's bottom, so the whole fill color range
     * stays within the visible fill.
     */
    private void updateFillGradient() {
        if (viewWidth > 0 && viewHeight > 0) {
            LinearGradient gradient = new LinearGradient(0, centerY + radius - fillOffset, 0, centerY + radius, currentColor.getFillColors(), currentColor.getFillColorControls(), Shader.TileMode.CLAMP);
            fillPaint.setShader(gradient);
        }
    }

    private void applyGradient(CircleColor colors, Paint paint) {
        if (viewWidth > 0 && viewHeight > 0) {
            LinearGradient gradient =
                    new LinearGradient(0, centerY - radius, 0, centerY + radius,
                            colors.getCircleColors(), colors.getCircleColorControls(), Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        }
    }

    /**
     * Rounds to the nearest pixel: 5dp at density 1.5 gives 7.5 + 0.5, truncated to 8.
     */
    private int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
