/*
 * A RecyclerView with ListView-style helpers for first and last visible positions and an at-top
 * check, all of which only work with a LinearLayoutManager. A scroll listener records the vertical
 * scroll offset each time scrolling comes to rest, and getLastScrollY returns it.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class IndexListView extends RecyclerView {

    /**
     * Vertical offset taken when scrolling last went idle; it stays 0 until the first idle state
     * and does not change while a fling is in progress.
     */
    private int lastScrollY;

    public IndexListView(Context context) {
        super(context);
        initScrollListener();
    }

    public IndexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    public IndexListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollListener();
    }

    /**
     * Returns 0 for any other layout manager, which cannot be told apart from the first item being
     * visible.
     */
    public int getFirstVisiblePosition() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return 0;
    }

    public int getLastVisiblePosition() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return 0;
    }

    public int getLastScrollY() {
        return this.lastScrollY;
    }

    /**
     * True only when the top child is item 0 and its top edge is exactly at 0. A list scrolled by
     * even one pixel, an empty list, or a non-linear manager gives false.
     */
    public boolean isAtTop() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return false;
        }
        int firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        View topChildView = getChildAt(0);
        if (getChildCount() <= 0 || firstVisibleItem != 0 || topChildView == null || topChildView.getTop() != 0) {
            return false;
        }
        return true;
    }

    private void initScrollListener() {
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView's idle state, so the offset is read only once scrolling
                // has stopped.
                if (newState == 0) {
                    IndexListView.this.lastScrollY = IndexListView.this.computeVerticalScrollOffset();
                }
            }

            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }
}
