package com.dradenix.mjweather.setting.view;

import com.dradenix.base.MJPresenter;
import com.dradenix.preferences.units.UNIT_PRESSURE;
import com.dradenix.preferences.units.UNIT_SPEED;
import com.dradenix.preferences.units.UNIT_TEMP;

/**
 * The units screen as its presenter sees it.
 */
public interface SettingUnitsView extends MJPresenter.ICallback {

    void displayLastChoose(UNIT_TEMP tempType, UNIT_SPEED windType, UNIT_PRESSURE pressureType);

    /**
     * isInit: every unit is at its default, so there is nothing to reset; the colour to use
     * follows from it.
     */
    void setResetView(boolean isInit, int resetInit, int resetCommon);

    void showSpeedHK();
}
