package com.dradenix.weatherprovider.data;

/**
 * Air quality now: index value, level (1 best .. 6 worst) and its words.
 */
public class Aqi {

    public int mValue;
    public int mLevel;
    public String mDescription;
}
