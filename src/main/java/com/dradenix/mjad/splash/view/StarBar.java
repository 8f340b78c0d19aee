/*
 * Draws five stars side by side. Each star is first painted light grey. The part covered by the
 * mark is then painted again in amber, clipped to a rectangle that starts at the star's left edge.
 * setStarMark clamps the mark and asks for a redraw. onDraw rebuilds the shared mStar path before
 * painting each star.
 */
package com.dradenix.mjad.splash.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rating of 0 to 5 stars: whole stars filled, a part star filled in part.
 */
public class StarBar extends View {

    private static final int COUNT = 5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private float mMark;

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStarMark(float mark) {
        // Clamped to 0..5, so 7 becomes 5 and -1 becomes 0.
        mMark = Math.max(0, Math.min(COUNT, mark));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each star gets a square cell a fifth of the width wide but no taller than the view. For
        // example, 200x30 gives size 30 and 100x30 gives 20.
        float size = Math.min(getHeight(), getWidth() / (float) COUNT);
        if (size <= 0) {
            return;
        }
        for (int i = 0; i < COUNT; i++) {
            star(i * size + size / 2, getHeight() / 2f, size / 2);
            mPaint.setColor(Color.LTGRAY);
            canvas.drawPath(mStar, mPaint);
            // This is the fraction of star i to colour. With mark 3.4, stars 0 to 2 get 1
            // (capped), star 3 gets 0.4, and star 4 gets -0.6 and is skipped.
            float fill = Math.min(1, mMark - i);
            if (fill > 0) {
                // save and restore keep this clip from narrowing the stars drawn after it.
                canvas.save();
                canvas.clipRect(i * size, 0, i * size + size * fill, getHeight());
                mPaint.setColor(0xFFFFB400);
                canvas.drawPath(mStar, mPaint);
                canvas.restore();
            }
        }
    }

    private void star(float cx, float cy, float r) {
        mStar.reset();
        for (int i = 0; i < 10; i++) {
            // Ten points 36 degrees apart, starting straight up at -pi/2. Even points are the tips
            // at r, and odd points are the inner corners at 0.4r.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? r : r * 0.4f;
            float x = (float) (cx + radius * Math.cos(angle));
            float y = (float) (cy + radius * Math.sin(angle));
            if (i == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
    }
}
