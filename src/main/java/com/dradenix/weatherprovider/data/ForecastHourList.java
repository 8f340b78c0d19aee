package com.dradenix.weatherprovider.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Hourly forecast. mHasAqi is 1 when the hours carry AQI values.
 */
public class ForecastHourList extends EmptyFlag {

    public List<ForecastHour> mForecastHour = new ArrayList<>();
    public int mHasAqi;
    public long mUpdatetime;

    /**
     * One hour: time in ms, °C, wind speed in km/h.
     */
    public static class ForecastHour {
        public long mPredictTime;
        public String mCondition;
        public int mIcon;
        public int mTemperature;
        public String mWindDir;
        public float mWindSpeed;
        public int mAqiValue;
        public int mAqiLevel;
        public String mAqiDesc;
    }
}
