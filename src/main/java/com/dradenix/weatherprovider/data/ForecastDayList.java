package com.dradenix.weatherprovider.data;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Daily forecast, oldest day first (the list may start with yesterday).
 */
public class ForecastDayList extends EmptyFlag {

    public List<ForecastDay> mForecastDay = new ArrayList<>();
    public long mUpdatetime;

    /**
     * Index of today in the weather's daily list: the count of days before today in the city's
     * time zone, so the list size when every day is past.
     */
    public static int getCurrentDayIndex(Weather weather) {
        if (weather == null || weather.mDetail == null || weather.mDetail.mForecastDayList == null) {
            return 0;
        }
        return getTodayIndex(weather.mDetail.getTimeZone(), weather.mDetail.mForecastDayList.mForecastDay);
    }

    public static int getTodayIndex(TimeZone zone, List<ForecastDay> days) {
        if (days == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance(zone == null ? TimeZone.getDefault() : zone);
        int today = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        int index = 0;
        for (ForecastDay day : days) {
            calendar.setTimeInMillis(day.mPredictDate);
            if (calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR) < today) {
                index++;
            }
        }
        return index;
    }

    /**
     * One day: date and sun times in ms, °C, wind speed in m/s.
     */
    public static class ForecastDay {
        public long mPredictDate;
        public String mConditionDay;
        public String mConditionNight;
        public int mIconDay;
        public int mIconNight;
        public int mTemperatureHigh;
        public int mTemperatureLow;
        public String mWindDirDay;
        public String mWindDirNight;
        public String mWindDirDesc;
        public String mWindLevelDay;
        public String mWindLevelNight;
        public String mWindLevelDesc;
        public double mWindSpeedDay;
        public double mWindSpeedDays;
        public long mSunRise;
        public long mSunSet;
        public int mAqiValue;
        public int mAqiLevel;
        public String mAqiDescription;
    }
}
