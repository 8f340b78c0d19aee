package com.dradenix.weatherprovider.data;

/**
 * The current weather. Temperatures in °C (-100 when unknown), wind speed in m/s, times in ms.
 */
public class Condition extends EmptyFlag {

    public String mCondition;
    public int mIcon;
    public int mTemperature = -100;
    public int mRealFeel;
    public int mHumidity;
    public float mPressure;
    public String mUvi;
    public String mWindDir;
    public int mWindLevel;
    public double mWindSpeeds;
    public long mSunRise;
    public long mSunSet;
    public long mUpdatetime;
}
