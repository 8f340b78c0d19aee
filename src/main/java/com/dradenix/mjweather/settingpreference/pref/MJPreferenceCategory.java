/*
 * setThisCategoryGone only records the flag; onBindView applies it to the heading's view.
 */
package com.dradenix.mjweather.settingpreference.pref;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;

/**
 * A settings group whose heading can be hidden while its items are taken away.
 */
public class MJPreferenceCategory extends PreferenceCategory {
    private boolean gone;

    public MJPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThisCategoryGone(boolean gone) {
        // Equal values are skipped; a change calls notifyChanged so the heading is bound again.
        if (this.gone != gone) {
            this.gone = gone;
            notifyChanged();
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Sets both states, as a reused view may keep an older visibility.
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }
}
