/*
 * Converts a hectopascal reading into the pressure unit chosen in SettingCenter by multiplying it
 * by the unit's factor.
 */
package com.dradenix.preferences.units;

import java.util.Locale;

/**
 * Pressure units; data comes in hectopascal.
 */
public enum UNIT_PRESSURE {
    HECTOPASCAL("hPa", 1),
    MILLIMETERS_OF_MERCURY("mmHg", 0.750062),
    INCHES_OF_MERCURY("inHg", 0.02953),
    MILLIBAR("mbar", 1);

    private final String mSymbol;
    private final double mFactor;

    UNIT_PRESSURE(String symbol, double factor) {
        mSymbol = symbol;
        mFactor = factor;
    }

    public String getSymbol() {
        return mSymbol;
    }

    public static String getValueStringByCurrentUnitPressure(double hectopascal, boolean withSymbol) {
        UNIT_PRESSURE unit = SettingCenter.getInstance().getCurrentUnitPressure();
        double value = hectopascal * unit.mFactor;
        // Only inHg keeps two decimals; the other units round to a whole number. 1013 hPa gives
        // "29.91" in inHg and 759.81, shown as "760", in mmHg.
        String text = unit == INCHES_OF_MERCURY ? String.format(Locale.US, "%.2f", value) : String.valueOf(Math.round(value));
        return withSymbol ? text + unit.getSymbol() : text;
    }
}
