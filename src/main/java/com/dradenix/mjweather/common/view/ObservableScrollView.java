/*
 * Reports scrolling to one OnScrollListener from onScrollChanged: each change gives the new
 * vertical offset plus any top or bottom hit, and a Runnable that is reposted on every change
 * calls onScrollEnd once changes stop for REST_DELAY ms. Nothing is reported until a listener is
 * set.
 */
package com.dradenix.mjweather.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener how it scrolls: each move, when it comes to rest, and when it
 * reaches the top or the bottom.
 */
public class ObservableScrollView extends ScrollView {

    /**
     * Milliseconds without a new scroll change before the scroll counts as at rest.
     */
    private static final long REST_DELAY = 100;

    private OnScrollListener mListener;
    private final Runnable mRestCheck = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onScrollEnd(getScrollY());
            }
        }
    };

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }

    /**
     * The scrolled content.
     */
    public View getView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener == null) {
            return;
        }
        mListener.onScroll(t);
        // An offset of 0 or below counts as the top, so onTop repeats on every change that lands
        // there.
        if (t <= 0) {
            mListener.onTop();
        }
        View content = getView();
        // Bottom is reached when offset plus visible height covers the child, e.g. 1200 + 800 >=
        // 2000; with no child no bottom is reported.
        if (content != null && t + getHeight() >= content.getHeight()) {
            mListener.onBottom();
        }
        // Removing the pending check before reposting restarts the wait, so a fling reports
        // onScrollEnd once, 100 ms after its last change, not once per frame.
        removeCallbacks(mRestCheck);
        postDelayed(mRestCheck, REST_DELAY);
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);

        void onScrollEnd(int scrollY);

        void onBottom();

        void onTop();
    }
}
