package com.dradenix.mjad.tab;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

import com.dradenix.mjad.base.control.AbsAdControl;
import com.dradenix.mjad.tab.data.AdTab;

import java.util.List;

/**
 * Drives the tab ad once its icons are ready: drawables holds the five tabs' icons (normal and
 * selected) in tab order.
 */
public class TabAdControl extends AbsAdControl<AdTab> {

    public List<StateListDrawable> drawables;

    public TabAdControl(Context context) {
        super(context);
    }
}
