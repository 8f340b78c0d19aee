/*
 * Builds the feed card's view in code: directCreateView makes a vertical RecyclerView and keeps it
 * in mList, which refresh and scrollToTop then act on. The binding and video hooks are empty. Both
 * list calls do nothing until the view exists, and refresh also needs an adapter attached.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.mjad.enumdata.GDTVideoControlType;

/**
 * The feed card at the foot of the weather page: a list of articles that scrolls on its own. It
 * holds no playing video, so the video controls do nothing.
 */
public class FeedsListViewControl extends MJWhetherViewControl<BaseCard> implements IFeedsControl {

    private RecyclerView mList;

    public FeedsListViewControl(Context context) {
        super(context);
    }

    @Override
    protected int getResLayoutId() {
        // No layout resource is given; the view is built in directCreateView.
        return 0;
    }

    @Override
    protected View directCreateView(Context context) {
        mList = new RecyclerView(context);
        mList.setLayoutManager(new LinearLayoutManager(context));
        return mList;
    }

    @Override
    protected ViewGroup.LayoutParams onGenerateLayoutParams(View view) {
        // Full width, with the height wrapping the list, in AbsListView params like the page's ad
        // cards.
        return new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onBindView(View view) {
    }

    @Override
    public void onBindViewData(BaseCard data) {
    }

    public void stopVideoPlay(boolean stop) {
    }

    public void gdtVideoControl(GDTVideoControlType type) {
    }

    public void refresh() {
        if (mList != null && mList.getAdapter() != null) {
            mList.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void scrollToTop() {
        if (mList != null) {
            // Jumps straight to the first article, without a smooth scroll.
            mList.scrollToPosition(0);
        }
    }
}
