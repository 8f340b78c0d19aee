package com.dradenix.sun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;

/**
 * The sun's path over the day: a half arc from sunrise (left) to sunset (right) with the sun drawn
 * at the share of the day that has passed (0 at sunrise, 1 at sunset).
 */
public class SunriseView extends View {

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();
    private float mRate;
    private Bitmap mSun;

    public SunriseView(Context context) {
        this(context, null);
    }

    public SunriseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setColor(Color.LTGRAY);
        mArcPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mArcPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
    }

    /**
     * Puts the sun at rate (0..1) of its path, drawn with the icon sunRes.
     */
    public void sunAnim(float rate, @DrawableRes int sunRes, boolean animate) {
        mRate = Math.max(0f, Math.min(1f, rate));
        mSun = BitmapFactory.decodeResource(getResources(), sunRes);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float sunSize = mSun == null ? 0 : Math.max(mSun.getWidth(), mSun.getHeight());
        float radius = Math.min(getWidth() / 2f, getHeight()) - sunSize / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() - sunSize / 2f;
        mArc.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(mArc, 180, 180, false, mArcPaint);
        if (mSun != null) {
            double angle = Math.PI * (1 - mRate);
            float x = (float) (cx + radius * Math.cos(angle));
            float y = (float) (cy - radius * Math.sin(angle));
            canvas.drawBitmap(mSun, x - mSun.getWidth() / 2f, y - mSun.getHeight() / 2f, null);
        }
    }
}
