/*
 * Draws a pie chart from a list of ChartData, one sector per slice, starting at twelve o'clock and
 * going clockwise. A slice can be pulled out along its middle angle by its offset and drawn 1.1
 * times larger when selected.
 */
package com.dradenix.mjallergy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A pie chart: the slices clockwise from twelve o'clock.
 */
public class JerryChartView extends View {

    private static final float SELECTED_SCALE = 1.1f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private List<ChartData> data = new ArrayList<>();

    public JerryChartView(Context context) {
        super(context);
    }

    public JerryChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<ChartData> data) {
        // A null list becomes empty, so onDraw can always loop without a null check.
        this.data = data != null ? data : new ArrayList<ChartData>();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The base radius is shrunk by the selected scale so a selected slice still fits: a 220 by
        // 300 view gives cx 110, radius 100, selected radius 110.
        float radius = Math.min(cx, cy) / SELECTED_SCALE;
        float start = -90;
        for (ChartData slice : data) {
            // Negative shares draw nothing; a share of 0.25 sweeps 90 degrees.
            float sweep = Math.max(0, slice.percent) * 360;
            // For that slice starting at -90, the middle is -45 degrees, and the offset moves the
            // oval along this direction.
            double middle = Math.toRadians(start + sweep / 2);
            float dx = (float) (Math.cos(middle) * slice.offset);
            float dy = (float) (Math.sin(middle) * slice.offset);
            float r = slice.selected ? radius * SELECTED_SCALE : radius;
            oval.set(cx + dx - r, cy + dy - r, cx + dx + r, cy + dy + r);
            paint.setColor(slice.color);
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
