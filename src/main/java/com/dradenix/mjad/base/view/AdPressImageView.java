/*
 * An ImageView that drops to 60% opacity while pressed and returns to full opacity on release.
 */
package com.dradenix.mjad.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button of an ad that dims while pressed.
 */
public class AdPressImageView extends ImageView {

    public AdPressImageView(Context context) {
        super(context);
    }

    public AdPressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Called on both press and release, this replaces any alpha set elsewhere on the view.
        setAlpha(pressed ? 0.6f : 1f);
    }
}
