package com.dradenix.mjweather.tabme;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

public class TabMePrefer extends BasePreferences {

    public TabMePrefer() {
        super(AppDelegate.getAppContext());
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.ME_TAB.toString();
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    private enum KeyConstant implements IPreferKey {
        SETTING_ICON_CLICKED_VERSION
    }

    /**
     * The app version in which the settings icon was last tapped; its red point stays away until
     * the version changes.
     */
    public int getSettingIconClickedVersion() {
        return getInt(KeyConstant.SETTING_ICON_CLICKED_VERSION, -1);
    }

    public void setSettingIconClickedVersion(int version) {
        setInt(KeyConstant.SETTING_ICON_CLICKED_VERSION, version);
    }
}
