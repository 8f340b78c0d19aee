/*
 * Shows the recommended cards in one horizontal layout, rebuilt on each bind from the grid card
 * layout and bound by the same code as the followed-cards list.
 */
package com.dradenix.mjpersonalmodule.cardview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dradenix.mjpersonalmodule.R;
import com.dradenix.mpc.personal.vo.pb.MojiConcern;
import com.dradenix.viewcontrol.MJViewControl;

import java.util.List;

/**
 * The recommended cards at the top of the personal floor, side by side; a tap opens the card's
 * service.
 */
public class RecommendViewControl extends MJViewControl<List<MojiConcern.ConcernInfo.Concern>> {
    private LinearLayout items;
    private View root;
    private OnClearListener clearListener;

    public RecommendViewControl(Context context) {
        super(context);
    }

    public void setClearListener(OnClearListener clearListener) {
        this.clearListener = clearListener;
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.personal_main_recommend_item;
    }

    @Override
    protected void onCreatedView(View view) {
        root = view;
        items = view.findViewById(R.id.ll_recommend_items);
    }

    public void hideView() {
        // Does nothing before the view is created.
        if (root != null) {
            root.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onBindViewData(List<MojiConcern.ConcernInfo.Concern> cards) {
        // Made visible again on every bind, since an earlier hideView may have hidden it; an empty
        // list shows the view with no items.
        root.setVisibility(View.VISIBLE);
        // Clears the old cards first so rebinding does not add duplicates.
        items.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (MojiConcern.ConcernInfo.Concern card : cards) {
            // The parent is passed only for layout params; the item is attached by addView below.
            View item = inflater.inflate(R.layout.personal_attention_item_grid, items, false);
            // No area is passed, so a tap opens the service with a null city id.
            MyAttentionItemAdapter.bind(item, card, clearListener, null);
            items.addView(item);
        }
    }
}
