package com.dradenix.preferences.units;

/**
 * Temperature units; data comes in degrees Celsius.
 */
public enum UNIT_TEMP {
    CENTIGRADE("°"),
    FAHRENHEIT("°F");

    private final String mSymbol;

    UNIT_TEMP(String symbol) {
        mSymbol = symbol;
    }

    public String getSymbol() {
        return mSymbol;
    }

    public int convert(double celsius) {
        return (int) Math.round(this == FAHRENHEIT ? celsius * 9 / 5 + 32 : celsius);
    }

    public static String getSymbolByCurrentUnitTemp() {
        return SettingCenter.getInstance().getCurrentUnitTemperature().getSymbol();
    }

    /**
     * A Celsius value in the chosen unit, rounded, with the unit's symbol when asked.
     */
    public static String getValueStringByCurrentUnitTemp(double celsius, boolean withSymbol) {
        UNIT_TEMP unit = SettingCenter.getInstance().getCurrentUnitTemperature();
        return unit.convert(celsius) + (withSymbol ? unit.getSymbol() : "");
    }

    public static String getValueStringByCurrentUnitTemp(int celsius, boolean withSymbol) {
        return getValueStringByCurrentUnitTemp((double) celsius, withSymbol);
    }
}
