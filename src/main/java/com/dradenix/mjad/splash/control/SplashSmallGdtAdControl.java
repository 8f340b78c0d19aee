package com.dradenix.mjad.splash.control;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.base.control.AbsAdControl;
import com.dradenix.mjad.splash.data.AdSplashThird;

/**
 * Drives a shown native third-party splash (the half-screen layout).
 */
public class SplashSmallGdtAdControl extends AbsAdControl<AdSplashThird> {

    public SplashSmallGdtAdControl(Context context) {
        super(context);
    }

    /**
     * Records the show of the ad drawn in view.
     */
    public void recordShow(View view) {
        recordShow();
    }
}
