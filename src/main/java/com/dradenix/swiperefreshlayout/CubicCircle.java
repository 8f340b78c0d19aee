package com.dradenix.swiperefreshlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.dradenix.tool.DeviceTool;

/**
 * The pull indicator: a circle drawn from four cubic Bézier curves that grows with the pull and,
 * near the end, stretches downwards like a drop.
 */
public class CubicCircle extends View {
    /** Control point distance of a quarter circle drawn as one cubic curve. */
    private static final float KAPPA = 0.5522848f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float maxRadius = DeviceTool.dp2px(8);
    private float percent;

    public CubicCircle(Context context) {
        super(context);
        paint.setColor(0xffd9d9d9);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setPercent(float percent) {
        this.percent = Math.max(0f, Math.min(percent, 1f));
        invalidate();
    }

    public void reset() {
        setPercent(0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = maxRadius * percent;
        if (radius <= 0f) {
            return;
        }
        // The bottom point moves down by up to one radius over the last half of the pull.
        float stretch = radius * Math.max(0f, percent - 0.5f) * 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() - DeviceTool.dp2px(30);
        float k = radius * KAPPA;
        float bottom = cy + radius + stretch;
        path.reset();
        path.moveTo(cx, cy - radius);
        path.cubicTo(cx + k, cy - radius, cx + radius, cy - k, cx + radius, cy);
        path.cubicTo(cx + radius, cy + k + stretch, cx + k, bottom, cx, bottom);
        path.cubicTo(cx - k, bottom, cx - radius, cy + k + stretch, cx - radius, cy);
        path.cubicTo(cx - radius, cy - k, cx - k, cy - radius, cx, cy - radius);
        path.close();
        canvas.drawPath(path, paint);
    }
}
