package com.dradenix.mjad.splash.control;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.base.control.AbsAdControl;
import com.dradenix.mjad.splash.data.AdSplashVideo;

/**
 * Drives a shown splash (the app's own or a third-party one).
 */
public class SplashAdControl extends AbsAdControl<AdSplashVideo> {

    /** Where a click came from: the splash's click area. */
    public static final int CLICK_FROM_SPLASH = 101;

    public SplashAdControl(Context context) {
        super(context);
    }

    public void setClick(View view, int from) {
        setClick(view);
    }
}
