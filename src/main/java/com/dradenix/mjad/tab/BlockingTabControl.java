package com.dradenix.mjad.tab;

import android.content.Context;

import com.dradenix.mjad.base.control.AbsAdControl;
import com.dradenix.mjad.tab.data.AdBlocking;

/**
 * Drives the tab icon of a blocking ad (its show and click).
 */
public class BlockingTabControl extends AbsAdControl<AdBlocking> {

    public BlockingTabControl(Context context) {
        super(context);
    }
}
