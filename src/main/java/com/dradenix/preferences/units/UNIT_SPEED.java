package com.dradenix.preferences.units;

import java.util.Locale;

/**
 * Wind speed units; data comes in metres per second. The Beaufort units show the force level.
 */
public enum UNIT_SPEED {
    BEAUFORT_SCALE("级", 0),
    KILOMETERS_PER_HOUR("km/h", 3.6),
    MILES_PER_HOUR("mph", 2.2369),
    METERS_PER_SECOND("m/s", 1),
    KNOTS("kt", 1.9438),
    BEAUFORT_SCALE_HK("級", 0);

    /**
     * Upper wind speed (m/s) of Beaufort levels 0 to 11; faster is level 12.
     */
    private static final double[] BEAUFORT_LIMITS = {0.2, 1.5, 3.3, 5.4, 7.9, 10.7, 13.8, 17.1, 20.7, 24.4, 28.4, 32.6};

    private final String mSymbol;
    private final double mFactor;

    UNIT_SPEED(String symbol, double factor) {
        mSymbol = symbol;
        mFactor = factor;
    }

    public String getSymbol() {
        return mSymbol;
    }

    private boolean isLevel() {
        return mFactor == 0;
    }

    public static int getBeaufortLevel(double metersPerSecond) {
        int level = 0;
        while (level < BEAUFORT_LIMITS.length && metersPerSecond > BEAUFORT_LIMITS[level]) {
            level++;
        }
        return level;
    }

    /**
     * The speed in the chosen unit: the Beaufort level, or the converted speed.
     */
    public static float getCurSpeedValFromMeterPerSecond(double metersPerSecond) {
        UNIT_SPEED unit = SettingCenter.getInstance().getCurrentUnitSpeed();
        return unit.isLevel() ? getBeaufortLevel(metersPerSecond) : (float) (metersPerSecond * unit.mFactor);
    }

    public static String getCurSpeedStrFromMeterPerSecond(double metersPerSecond, boolean withSymbol) {
        UNIT_SPEED unit = SettingCenter.getInstance().getCurrentUnitSpeed();
        String value;
        if (unit.isLevel()) {
            value = String.valueOf(getBeaufortLevel(metersPerSecond));
        } else if (unit == METERS_PER_SECOND) {
            value = String.format(Locale.US, "%.1f", metersPerSecond);
        } else {
            value = String.valueOf(Math.round(metersPerSecond * unit.mFactor));
        }
        return withSymbol ? value + unit.getSymbol() : value;
    }

    /**
     * With a Beaufort unit the given level and its symbol ("3级"); otherwise the speed in the
     * chosen unit with its symbol.
     */
    public static String getWindDescription(String level, double metersPerSecond) {
        UNIT_SPEED unit = SettingCenter.getInstance().getCurrentUnitSpeed();
        if (unit.isLevel()) {
            return level + unit.getSymbol();
        }
        return getCurSpeedStrFromMeterPerSecond(metersPerSecond, true);
    }
}
