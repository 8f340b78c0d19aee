/*
 * Holds the three chosen units in fields that start from SettingCenter, change as radio buttons
 * are checked or reset is pressed, and go back to SettingCenter only in onPause. initData has to
 * run first, since the display and reset-state methods read those fields. After each change
 * setResetView tells the view whether all three match the defaults, so it can style the reset
 * control.
 */
package com.dradenix.mjweather.setting.presenter;

import android.widget.RadioGroup;

import com.dradenix.base.MJPresenter;
import com.dradenix.mjweather.setting.view.SettingUnitsView;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.UNIT_PRESSURE;
import com.dradenix.preferences.units.UNIT_SPEED;
import com.dradenix.preferences.units.UNIT_TEMP;

import moji.com.mjweather.R;

/**
 * The units screen: shows the chosen temperature, wind speed and pressure units, keeps a new choice
 * (or the defaults after a reset) and stores it when the screen is left.
 */
public class SettingUnitsPresenter extends MJPresenter<SettingUnitsView> {
    /**
     * The defaults that clickReset restores and setResetView compares against.
     */
    private static final UNIT_TEMP DEFAULT_TEMP = UNIT_TEMP.CENTIGRADE;
    private static final UNIT_SPEED DEFAULT_SPEED = UNIT_SPEED.BEAUFORT_SCALE;
    private static final UNIT_PRESSURE DEFAULT_PRESSURE = UNIT_PRESSURE.HECTOPASCAL;

    private final SettingCenter settingCenter = SettingCenter.getInstance();
    private UNIT_TEMP temp;
    private UNIT_SPEED speed;
    private UNIT_PRESSURE pressure;

    public SettingUnitsPresenter(SettingUnitsView callback) {
        super(callback);
    }

    /**
     * Copies the stored units into the fields; call it before displayLastChoose(false),
     * showHKSpeed or setResetView.
     */
    public void initData() {
        temp = settingCenter.getCurrentUnitTemperature();
        speed = settingCenter.getCurrentUnitSpeed();
        pressure = settingCenter.getCurrentUnitPressure();
    }

    /**
     * The Hong Kong Beaufort button is offered only to those who have it chosen.
     */
    public void showHKSpeed() {
        if (speed == UNIT_SPEED.BEAUFORT_SCALE_HK) {
            mCallback.showSpeedHK();
        }
    }

    /**
     * @param reset show the defaults instead of the stored choice
     */
    public void displayLastChoose(boolean reset) {
        if (reset) {
            mCallback.displayLastChoose(DEFAULT_TEMP, DEFAULT_SPEED, DEFAULT_PRESSURE);
        } else {
            mCallback.displayLastChoose(temp, speed, pressure);
        }
    }

    public void setResetView() {
        // True only when all three fields equal the defaults; e.g. Fahrenheit with Beaufort and
        // hectopascal gives false. The two opaque ARGB colours are passed unchanged for the view
        // to choose from.
        boolean isInit = temp == DEFAULT_TEMP && speed == DEFAULT_SPEED && pressure == DEFAULT_PRESSURE;
        mCallback.setResetView(isInit, 0xFFBBBBBB, 0xFF4294EA);
    }

    /**
     * Radio ids of all three groups go through one chain, so one listener serves every group and
     * the group argument is not needed; an id outside the chain changes nothing and skips the
     * reset refresh.
     */
    public void onCheckChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.unit_rg_temp_centigrade) {
            temp = UNIT_TEMP.CENTIGRADE;
        } else if (checkedId == R.id.unit_rg_temp_f) {
            temp = UNIT_TEMP.FAHRENHEIT;
        } else if (checkedId == R.id.unit_rg_wind_beau) {
            speed = UNIT_SPEED.BEAUFORT_SCALE;
        } else if (checkedId == R.id.unit_rg_wind_km) {
            speed = UNIT_SPEED.KILOMETERS_PER_HOUR;
        } else if (checkedId == R.id.unit_rg_wind_mile) {
            speed = UNIT_SPEED.MILES_PER_HOUR;
        } else if (checkedId == R.id.unit_rg_wind_meter) {
            speed = UNIT_SPEED.METERS_PER_SECOND;
        } else if (checkedId == R.id.unit_rg_wind_kt) {
            speed = UNIT_SPEED.KNOTS;
        } else if (checkedId == R.id.unit_rg_wind_hk) {
            speed = UNIT_SPEED.BEAUFORT_SCALE_HK;
        } else if (checkedId == R.id.unit_rg_pressure_hPa) {
            pressure = UNIT_PRESSURE.HECTOPASCAL;
        } else if (checkedId == R.id.unit_rg_pressure_mmHg) {
            pressure = UNIT_PRESSURE.MILLIMETERS_OF_MERCURY;
        } else if (checkedId == R.id.unit_rg_pressure_inHg) {
            pressure = UNIT_PRESSURE.INCHES_OF_MERCURY;
        } else if (checkedId == R.id.unit_rg_pressure_mbar) {
            pressure = UNIT_PRESSURE.MILLIBAR;
        } else {
            return;
        }
        setResetView();
    }

    /**
     * The fields go back to the defaults at once, but SettingCenter keeps the old units until
     * onPause stores them.
     */
    public void clickReset() {
        temp = DEFAULT_TEMP;
        speed = DEFAULT_SPEED;
        pressure = DEFAULT_PRESSURE;
        displayLastChoose(true);
        setResetView();
    }

    /**
     * Stores the units shown.
     */
    public void onPause() {
        // Writes all three fields on every pause, changed or not.
        settingCenter.setCurrentUnitTemperature(temp);
        settingCenter.setCurrentUnitSpeed(speed);
        settingCenter.setCurrentUnitPressure(pressure);
    }
}
