/*
 * setTyphoons rebuilds a row of equal-width text tabs, one per string. A tap selects that tab
 * alone and reports its index to the listener.
 */
package com.dradenix.mjweather.typhoon.newversion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * One tab per active typhoon, by its code; the first is selected at the start.
 */
public class TyphoonTabView extends LinearLayout {

    private OnTabClick onTabClick;

    public TyphoonTabView(Context context) {
        super(context);
    }

    public TyphoonTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTyphoons(List<String> typhoons) {
        // The old tabs and their listeners are removed before the new list is laid out.
        removeAllViews();
        for (int i = 0; i < typhoons.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(typhoons.get(i));
            tab.setGravity(Gravity.CENTER);
            // The first tab starts selected without any call to the listener.
            tab.setSelected(i == 0);
            // A tap clears the selection of every other child, then reports this tab's index.
            tab.setOnClickListener(v -> {
                for (int j = 0; j < getChildCount(); j++) {
                    getChildAt(j).setSelected(j == index);
                }
                if (onTabClick != null) {
                    onTabClick.onTabClick(index);
                }
            });
            // Width 0 with weight 1 gives each tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // The row is shown even for an empty list, which leaves it with no tabs.
        setVisibility(VISIBLE);
    }

    public void setOnTabClick(OnTabClick onTabClick) {
        this.onTabClick = onTabClick;
    }

    public interface OnTabClick {
        void onTabClick(int index);
    }
}
