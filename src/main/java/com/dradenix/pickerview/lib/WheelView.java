/*
 * Draws the adapter's text items in rows centred on the view. The row nearest the middle uses the
 * center paint and the others the outer paint. currentItem and dragOffset together hold the scroll
 * state: dragOffset is the pixel shift of every row, kept within half a row, and each time it
 * passes half a row, currentItem moves by one. Row height, and so the measured height, follows the
 * center text size.
 */
package com.dradenix.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dradenix.pickerview.adapter.WheelAdapter;
import com.dradenix.pickerview.listener.OnItemSelectedListener;

/**
 * Vertical picker wheel: the current item is drawn in the middle row with its neighbours above
 * and below. Dragging moves the items row by row; on release the wheel settles on the middle row
 * and, if the position changed, tells the listener. setCurrentItem does not call the listener.
 */
public class WheelView extends View {
    /**
     * The view is measured for five rows, but onDraw draws one more above and below (rows -3..3)
     * so that items sliding in during a drag are already drawn.
     */
    private static final int VISIBLE_ROWS = 5;
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean cyclic;
    private int currentItem;
    private int itemAtTouchDown;
    private float dragOffset;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerPaint.setColor(0xff333333);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(Color.GRAY);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        setCenterTextSize(18);
        setOuterTextSize(16);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        // The kept index is fitted to the new adapter: index 9 with a new non-cyclic adapter of 6
        // items becomes 5.
        setCurrentItem(currentItem);
    }

    public void setCurrentItem(int index) {
        // Resetting the offset keeps a jump made mid-drag from keeping a partial shift.
        currentItem = normalize(index);
        dragOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * currentItem is not refitted here; the new mode applies from the next drag or draw.
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setCenterTextSize(float sp) {
        centerPaint.setTextSize(spToPx(sp));
        // Height depends on the center text size through itemHeight, so a new layout is needed;
        // the outer size only affects drawing.
        requestLayout();
        invalidate();
    }

    public void setOuterTextSize(float sp) {
        outerPaint.setTextSize(spToPx(sp));
        invalidate();
    }

    private float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * Wraps the index when cyclic, otherwise keeps it inside the items.
     */
    private int normalize(int index) {
        int count = count();
        if (count == 0) {
            return 0;
        }
        if (cyclic) {
            // The double modulo keeps negative indices positive: -1 with 12 items gives ((-1 % 12)
            // + 12) % 12 = 11.
            return ((index % count) + count) % count;
        }
        // Clamped to the items: -3 gives 0, and 20 with 12 items gives 11.
        return Math.max(0, Math.min(index, count - 1));
    }

    private float itemHeight() {
        // With center text 36 px high, a row is 79.2 px and the wanted height is 396 px.
        return centerPaint.getTextSize() * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ROWS);
        // resolveSize keeps that height unless the parent's spec caps or fixes it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) {
            return;
        }
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        int half = VISIBLE_ROWS / 2 + 1;
        for (int row = -half; row <= half; row++) {
            int index = currentItem + row;
            // Off the ends of a non-cyclic wheel, rows stay blank; in cyclic mode normalize wraps
            // them, so item 0 follows the last item.
            if (!cyclic && (index < 0 || index >= count)) {
                continue;
            }
            float rowCenter = centerY + row * itemHeight + dragOffset;
            // The center paint follows whichever row is within half a row of the middle, so during
            // a drag it switches as rows cross.
            Paint paint = Math.abs(rowCenter - centerY) < itemHeight / 2 ? centerPaint : outerPaint;
            // Moving the baseline by half of ascent plus descent centres the glyphs on rowCenter.
            float baseline = rowCenter - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(adapter.getPickContentText(normalize(index)), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the view does not take the touch, so its parent can handle it.
        if (count() == 0) {
            return false;
        }
        float itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                itemAtTouchDown = currentItem;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down brings the previous item to the middle row.
                while (dragOffset > itemHeight / 2 && (cyclic || currentItem > 0)) {
                    currentItem = normalize(currentItem - 1);
                    dragOffset -= itemHeight;
                }
                // Dragging up brings the next item. Example with 80 px rows and an offset of -130:
                // one step gives -50, which is still past -40, so a second step gives 30.
                while (dragOffset < -itemHeight / 2 && (cyclic || currentItem < count() - 1)) {
                    currentItem = normalize(currentItem + 1);
                    dragOffset += itemHeight;
                }
                // Where a non-cyclic wheel stops at an end, this clamp keeps the rows from sliding
                // more than half a row past it.
                dragOffset = Math.max(-itemHeight / 2, Math.min(dragOffset, itemHeight / 2));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // There is no fling or animation; the rows jump straight to currentItem.
                dragOffset = 0;
                invalidate();
                // The item is compared with the one at touch down, so a drag that returns to where
                // it started reports nothing; a cancel reports the same as a release.
                if (currentItem != itemAtTouchDown && onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(currentItem);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
