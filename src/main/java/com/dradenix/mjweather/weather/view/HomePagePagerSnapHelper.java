package com.dradenix.mjweather.weather.view;

import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the city pager to whole pages and tells which page it rests on.
 */
public class HomePagePagerSnapHelper extends PagerSnapHelper {

    /**
     * The adapter position of the page the pager snaps to, or RecyclerView.NO_POSITION when it has
     * none (no layout yet).
     */
    public int findSnapPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return RecyclerView.NO_POSITION;
        }
        View snapView = findSnapView(layoutManager);
        return snapView == null ? RecyclerView.NO_POSITION : layoutManager.getPosition(snapView);
    }
}
