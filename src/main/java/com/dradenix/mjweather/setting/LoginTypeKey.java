package com.dradenix.mjweather.setting;

import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * The preference key under which the settings remember how the current user signed in.
 */
public class LoginTypeKey implements IPreferKey {
    @Override
    public String name() {
        return "login_type_setting";
    }
}
