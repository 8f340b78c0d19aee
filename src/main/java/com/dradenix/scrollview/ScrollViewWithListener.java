/*
 * Extends NestedScrollView so that one registered listener hears the new vertical offset each time
 * the scroll position changes. Setting a listener replaces the previous one, and null stops the
 * reports.
 */
package com.dradenix.scrollview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * A scroll view that reports each change of its vertical position.
 */
public class ScrollViewWithListener extends NestedScrollView {

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    private OnScrollListener listener;

    public ScrollViewWithListener(Context context) {
        super(context);
    }

    public ScrollViewWithListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // Only the new top offset goes out; the horizontal offset and the old offsets are
            // dropped.
            listener.onScroll(t);
        }
    }
}
