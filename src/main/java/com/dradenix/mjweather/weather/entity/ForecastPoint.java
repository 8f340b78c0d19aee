package com.dradenix.mjweather.weather.entity;

/**
 * One point of the 15-day curve: X is the day's index, Y its temperature; temperature is the
 * label shown at the point and time the day it stands for.
 */
public class ForecastPoint {
    public float X;
    public float Y;
    public String temperature;
    public long time;

    public ForecastPoint(float x, float y) {
        X = x;
        Y = y;
    }
}
