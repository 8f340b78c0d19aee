package com.dradenix.mjweather.tabme.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * A scroll view that tells when a scroll has come to rest: startScrollerTask (at the end of a
 * touch) watches the position until it stays the same for 100 ms.
 */
public class ScrollViewMonitor extends NestedScrollView {
    private static final long CHECK_DELAY = 100L;
    private Runnable onScrollStop;
    private int lastScrollY;
    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            if (lastScrollY == getScrollY()) {
                if (onScrollStop != null) {
                    onScrollStop.run();
                }
            } else {
                lastScrollY = getScrollY();
                postDelayed(this, CHECK_DELAY);
            }
        }
    };

    public ScrollViewMonitor(Context context) {
        super(context);
    }

    public ScrollViewMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStop(Runnable onScrollStop) {
        this.onScrollStop = onScrollStop;
    }

    public void startScrollerTask() {
        lastScrollY = getScrollY();
        removeCallbacks(scrollerTask);
        postDelayed(scrollerTask, CHECK_DELAY);
    }
}
