package com.dradenix.mjweather.settingpreference.pref;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

/**
 * A settings item with a switch; its state is stored under the item's key.
 */
public class MJPreferenceWithSwitchButton extends SwitchPreference {

    public MJPreferenceWithSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
