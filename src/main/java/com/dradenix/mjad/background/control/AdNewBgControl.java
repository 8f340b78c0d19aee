package com.dradenix.mjad.background.control;

import android.content.Context;

import com.dradenix.mjad.background.data.AdBoneAnimationData;
import com.dradenix.mjad.base.control.AbsAdControl;

/**
 * Drives the new background ad: its show and its click (which opens the ad).
 */
public class AdNewBgControl extends AbsAdControl<AdBoneAnimationData> {

    public AdNewBgControl(Context context) {
        super(context);
    }

    public void setClick() {
        setClick(null);
    }
}
