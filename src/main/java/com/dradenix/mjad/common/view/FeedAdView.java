package com.dradenix.mjad.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ad of a position in a page's list (weather page cards, short-time page).
 */
public class FeedAdView extends CommonAdView {

    public FeedAdView(Context context) {
        super(context);
    }

    public FeedAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
