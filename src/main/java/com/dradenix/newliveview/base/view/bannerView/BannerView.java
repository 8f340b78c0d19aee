package com.dradenix.newliveview.base.view.bannerView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * A pager of banners that turns to the next one every few seconds while auto scroll is on; a
 * single banner does not turn.
 */
public class BannerView extends ViewPager {

    private static final long INTERVAL_MS = 4000;

    private boolean autoScroll;
    private int count;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (autoScroll && count > 1 && getAdapter() != null) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
                postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the banners again after they changed; with one banner auto scroll stops.
     */
    public void notifyDataWithOneImage(List<?> banners) {
        count = banners == null ? 0 : banners.size();
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
        if (count <= 1) {
            stopAutoScroll();
        }
    }

    public void startAutoScroll() {
        autoScroll = true;
        removeCallbacks(next);
        postDelayed(next, INTERVAL_MS);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
