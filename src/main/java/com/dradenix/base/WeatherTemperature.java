package com.dradenix.base;

import com.dradenix.preferences.units.SettingCenter;

/**
 * A temperature given in °C, in the unit the user chose.
 */
public class WeatherTemperature {

    private final int celsius;

    public WeatherTemperature(int celsius) {
        this.celsius = celsius;
    }

    public int getValue() {
        return SettingCenter.getInstance().getCurrentUnitTemperature().convert(celsius);
    }
}
