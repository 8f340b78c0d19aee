/*
 * A BannerView with no behaviour of its own; both constructors pass straight through to
 * BannerView.
 */
package com.dradenix.newliveview.base.view.bannerView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The banner pager of the nearby list.
 */
public class BannerView2 extends BannerView {

    public BannerView2(Context context) {
        super(context);
    }

    public BannerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
