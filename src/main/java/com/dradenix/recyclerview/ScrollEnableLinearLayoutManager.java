package com.dradenix.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * LinearLayoutManager whose scrolling can be switched off, e.g. while a page inside it takes the
 * drag for itself.
 */
public class ScrollEnableLinearLayoutManager extends LinearLayoutManager {

    private boolean canScroll = true;

    public ScrollEnableLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean canScrollHorizontally() {
        return canScroll && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return canScroll && super.canScrollVertically();
    }
}
