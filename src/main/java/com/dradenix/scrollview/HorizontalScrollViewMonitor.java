/*
 * Tells the listener when the scroll offset stays the same across one 100 ms check that starts
 * after the finger lifts.
 */
package com.dradenix.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that tells when a scroll the user started has come to rest.
 */
public class HorizontalScrollViewMonitor extends HorizontalScrollView {
    private static final long CHECK_DELAY = 100L;

    public interface OnScrollStopListener {
        void onScrollStopped();
    }

    private OnScrollStopListener listener;
    private int lastScrollX;
    /**
     * Compares the offset now with the one saved 100 ms earlier; a change means a fling is still
     * moving, so it saves the new offset and checks again.
     */
    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            if (lastScrollX == getScrollX()) {
                if (listener != null) {
                    listener.onScrollStopped();
                }
            } else {
                lastScrollX = getScrollX();
                postDelayed(this, CHECK_DELAY);
            }
        }
    };

    public HorizontalScrollViewMonitor(Context context) {
        super(context);
    }

    public HorizontalScrollViewMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStopListener(OnScrollStopListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A lift or a cancel starts the polling; removing the pending check first keeps a new
        // touch from running two loops. A tap with no scroll still reports a stop after 100 ms.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            lastScrollX = getScrollX();
            removeCallbacks(scrollerTask);
            postDelayed(scrollerTask, CHECK_DELAY);
        }
        return super.onTouchEvent(ev);
    }
}
