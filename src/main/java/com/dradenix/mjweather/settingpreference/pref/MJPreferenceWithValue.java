package com.dradenix.mjweather.settingpreference.pref;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A settings item that shows its current value under its title; tapping it opens what changes
 * the value.
 */
public class MJPreferenceWithValue extends Preference {

    public MJPreferenceWithValue(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPersistent(false);
    }

    public void setValue(CharSequence value) {
        setSummary(value);
    }
}
