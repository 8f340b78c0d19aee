package com.dradenix.mjad.common.listener;

import android.view.View;

import com.dradenix.mjad.enumdata.MojiAdGoneType;

/**
 * Hears whether an ad view showed its ad or went away (and why).
 */
public abstract class AbsCommonViewVisibleListenerImpl {

    protected final View mAdView;

    public AbsCommonViewVisibleListenerImpl(View adView) {
        mAdView = adView;
    }

    public abstract void onAdCommonViewGone(MojiAdGoneType type);

    public abstract void onAdCommonViewVisible();
}
