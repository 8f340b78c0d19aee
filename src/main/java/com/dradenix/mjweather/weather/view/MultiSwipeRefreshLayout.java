/*
 * A SwipeRefreshLayout that lets several registered children decide whether the pull-to-refresh
 * gesture may start. canChildScrollUp returns false, which allows refresh, as soon as any shown
 * child is at its top. It returns true when no children are registered or all of them are hidden,
 * so refresh stays blocked in those cases.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {
    private View[] swipeableChildren;

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        if (swipeableChildren != null && swipeableChildren.length > 0) {
            for (View view : swipeableChildren) {
                if (view != null && view.isShown()) {
                    if (!canViewScrollUp(view)) {
                        return false;
                    }
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Looks up the ids immediately, so the children must already be in the hierarchy. An id that
     * is not found leaves a null entry, which canChildScrollUp skips.
     */
    public void setSwipeableChildren(int... ids) {
        swipeableChildren = new View[ids.length];
        for (int i = 0; i < ids.length; i++)
            swipeableChildren[i] = findViewById(ids[i]);
    }

    private static boolean canViewScrollUp(View view) {
        // Direction -1 asks whether the view can still scroll toward its top.
        return ViewCompat.canScrollVertically(view, -1);
    }
}
