package com.dradenix.mjweather.weather.entity;

/**
 * One hour of the 24-hour curve: X is the hour's index, Y its temperature in the user's unit,
 * with the hour's weather, wind and air quality.
 */
public class Hour24Data {
    public int X;
    public int Y;
    public int icon;
    public String condition;
    public String predictTimeStr;
    public long predictTimeL;
    public String windDir;
    /**
     * Metres per second.
     */
    public float windSpeed;
    public String windLevel;
    public float windLevelFloat;
    public int aqiLevel;
    public int aqiValue;
    public String aqiDesc;

    public Hour24Data(int x, int y) {
        X = x;
        Y = y;
    }
}
