/*
 * Adapts the GDT SplashADListener callbacks to abstract methods ending in Mj. Each overridden SDK
 * callback forwards its argument unchanged to its Mj counterpart. A subclass therefore implements
 * only the Mj methods and never overrides the SDK names itself.
 */
package com.dradenix.mjad.splash.view;

import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * The GDT splash listener, passed on to the app's own callback names.
 */
public abstract class MJGDTSplashAdListener implements SplashADListener {

    public abstract void onADClickedMj();

    public abstract void onADPresentMj();

    public abstract void onADExposureMj();

    /**
     * The countdown value is passed through exactly as the SDK gives it.
     */
    public abstract void onADTickMj(long millisUntilFinished);

    public abstract void onADDismissedMj();

    public abstract void onNoADMj(AdError error);

    @Override
    public void onADDismissed() {
        onADDismissedMj();
    }

    @Override
    public void onNoAD(AdError error) {
        onNoADMj(error);
    }

    @Override
    public void onADPresent() {
        onADPresentMj();
    }

    @Override
    public void onADClicked() {
        onADClickedMj();
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        onADTickMj(millisUntilFinished);
    }

    @Override
    public void onADExposure() {
        onADExposureMj();
    }
}
