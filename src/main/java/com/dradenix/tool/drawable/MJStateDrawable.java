/*
 * Builds a two-state drawable from one resource: the pressed state gets its own copy, darkened or
 * half-transparent, and every other state shows the untouched original.
 */
package com.dradenix.tool.drawable;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

import com.dradenix.tool.AppDelegate;

/**
 * A drawable with a pressed look made from one drawable: type 0 darkens it, type 1 fades it.
 */
public class MJStateDrawable extends StateListDrawable {

    public static final int PRESSED_DARK = 0;
    public static final int PRESSED_ALPHA = 1;

    public MJStateDrawable(int resId) {
        this(resId, PRESSED_DARK);
    }

    public MJStateDrawable(int resId, int type) {
        Drawable normal = ContextCompat.getDrawable(AppDelegate.getAppContext(), resId);
        // mutate() keeps the alpha or filter off other drawables that share this resource's state.
        Drawable pressed = ContextCompat.getDrawable(AppDelegate.getAppContext(), resId).mutate();
        if (type == PRESSED_ALPHA) {
            pressed.setAlpha(128);
        } else {
            pressed.setColorFilter(0x33000000, PorterDuff.Mode.SRC_ATOP);
        }
        addState(new int[]{android.R.attr.state_pressed}, pressed);
        // The empty set matches any state and the first match wins, so it must come after pressed.
        addState(new int[]{}, normal);
    }
}
