/*
 * Shrinks a single-line text view's font one pixel at a time after each layout until the text fits
 * inside its compound paddings or reaches the 9 sp floor.
 */
package com.dradenix;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line TextView that makes its text smaller, down to MIN_TEXT_SIZE_SP, until it fits its
 * width.
 */
public class AutoResizeTextView extends AppCompatTextView {

    private static final float MIN_TEXT_SIZE_SP = 9f;
    private float mMaxTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        // Read once and never changed by fit, so each pass restarts from this size.
        mMaxTextSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fit(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight());
    }

    private void fit(int width) {
        CharSequence text = getText();
        if (width <= 0 || text == null || text.length() == 0) {
            return;
        }
        float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
        TextPaint paint = new TextPaint(getPaint());
        float size = mMaxTextSize;
        paint.setTextSize(size);
        // Stops once size is at or under min: with min 18 px, a 20.5 px start can end at 17.5 px.
        while (size > min && paint.measureText(text, 0, text.length()) > width) {
            size -= 1;
            paint.setTextSize(size);
        }
        // Setting only a changed size keeps onLayout from asking for new layouts on every pass.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
