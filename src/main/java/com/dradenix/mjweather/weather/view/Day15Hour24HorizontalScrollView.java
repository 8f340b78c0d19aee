package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The horizontal scroller under the 24-hour and 15-day curves: it tells its listener every scroll
 * with the direction of the move, and when a touch on it starts and ends, so the curve can follow
 * the offset and report slides.
 */
public class Day15Hour24HorizontalScrollView extends HorizontalScrollView {

    /**
     * Directions passed to OnScrollListener.
     */
    private static final byte SCROLL_NONE = 0;
    private static final byte SCROLL_LEFT = 1;
    private static final byte SCROLL_RIGHT = 2;

    private OnScrollListener onScrollListener;
    private OnTouchStateChangeListener onTouchStateChangeListener;
    private boolean touching;

    public Day15Hour24HorizontalScrollView(Context context) {
        super(context);
    }

    public Day15Hour24HorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Day15Hour24HorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setOnTouchStateChangeListener(OnTouchStateChangeListener listener) {
        onTouchStateChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // Content moving left means the finger went towards the later hours/days.
            byte direction = l > oldl ? SCROLL_LEFT : (l < oldl ? SCROLL_RIGHT : SCROLL_NONE);
            onScrollListener.onScrollChanged(l, oldl, t, oldt, direction);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStarted();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = super.onTouchEvent(ev);
                touchDone();
                return handled;
            default:
                // A drag that began on a child reaches here first as a move.
                touchStarted();
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void touchStarted() {
        if (!touching) {
            touching = true;
            if (onTouchStateChangeListener != null) {
                onTouchStateChangeListener.onTouchStart();
            }
        }
    }

    private void touchDone() {
        if (touching) {
            touching = false;
            if (onTouchStateChangeListener != null) {
                onTouchStateChangeListener.onTouchDone();
            }
        }
    }

    public interface OnScrollListener {
        void onScrollChanged(int x, int oldX, int y, int oldY, byte direction);
    }

    public interface OnTouchStateChangeListener {
        void onTouchStart();

        void onTouchDone();
    }
}
