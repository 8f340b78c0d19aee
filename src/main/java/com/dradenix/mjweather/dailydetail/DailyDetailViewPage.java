/*
 * Keeps a day-detail pager from stealing touches that begin on the recycler view inside the
 * current page, so that list can handle its own gestures while the rest of the page still swipes.
 * On each down event, onInterceptTouchEvent asks isTouchInsideRecycler, which finds the current
 * page through the adapter and compares the raw screen point with the recycler's rectangle on
 * screen.
 */
package com.dradenix.mjweather.dailydetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.mjweather.mjb.DailyDetailNewPagerAdapter;
import com.dradenix.tool.log.MJLogger;

import moji.com.mjweather.R;

public class DailyDetailViewPage extends ViewPager {

    public DailyDetailViewPage(Context context) {
        super(context);
    }

    public DailyDetailViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reused by every hit test to receive screen coordinates, so no array is allocated per touch.
     */
    private final int[] location = new int[2];

    private boolean isTouchInsideRecycler(float x, float y) {
        PagerAdapter adapter = getAdapter();
        if (adapter == null) {
            return false;
        }
        // The adapter must be a DailyDetailNewPagerAdapter, or this cast throws.
        ScrollView contentView = ((DailyDetailNewPagerAdapter) adapter).getCurView();
        if (contentView == null) {
            return false;
        }
        View kRecyclerView = contentView.findViewById(R.id.mRecyclerView);
        if (kRecyclerView == null || !kRecyclerView.isShown()) {
            return false;
        }
        kRecyclerView.getLocationOnScreen(location);
        // A reported origin of (0,0) is treated as having no usable position, so the touch counts
        // as outside.
        if (location[0] == 0 && location[1] == 0) {
            return false;
        }
        int left = location[0];
        int right = left + kRecyclerView.getWidth();
        int top = location[1];
        int bottom = top + kRecyclerView.getHeight();
        // The test is half-open: a recycler at (0,300) sized 1080x400 claims x from 0 to 1079 and
        // y from 300 to 699.
        boolean result = left < right && top < bottom && // check for empty first
                x >= left && x < right && y >= top && y < bottom;
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // Only down events are checked, and returning false leaves the gesture to the child
            // views.
            if (((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN)
                    && isTouchInsideRecycler(event.getRawX(), event.getRawY())) {
                return false;
            }
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            MJLogger.i("DailyDetailViewPage", "onInterceptTouchEvent: " + e.getMessage());
            return false;
        }
    }
}
