package com.dradenix.weatherprovider.data;

import com.dradenix.http.sfc.forecast.ShortDataResp;

import java.util.TimeZone;

/**
 * Everything the server tells about one city: place, current condition, AQI, forecasts, life
 * indexes and the short-time precipitation.
 */
public class Detail {

    public long mCityId;
    public String mCityName;
    public String mStreetName;
    /**
     * The parent city's name, shown for a located district.
     */
    public String pCityName;
    /**
     * 0 for a place in China.
     */
    public int country;
    public String resType;
    public double lat;
    public double lon;
    /**
     * Time zone id of the city, e.g. "Asia/Shanghai".
     */
    public String mTimeZone;
    /**
     * When the server made this detail, in ms.
     */
    public long mTimeStamp;
    /**
     * 1 when short-time precipitation is served for the place.
     */
    public int mHasShort;

    public Condition mCondition;
    public Aqi mAqi;
    public ForecastDayList mForecastDayList;
    public ForecastHourList mForecastHourList;
    public IndexList mIndexList;
    public ShortDataResp.RadarData mShortData;

    public TimeZone getTimeZone() {
        return mTimeZone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(mTimeZone);
    }

    /**
     * Day between today's sunrise and sunset in the city's time zone; day when they are unknown.
     */
    public boolean isDay() {
        if (mCondition == null || mCondition.mSunRise == 0 || mCondition.mSunSet == 0) {
            return true;
        }
        long dayMs = 24 * 3600 * 1000L;
        TimeZone zone = getTimeZone();
        long now = System.currentTimeMillis();
        long nowOfDay = Math.floorMod(now + zone.getOffset(now), dayMs);
        long rise = Math.floorMod(mCondition.mSunRise + zone.getOffset(mCondition.mSunRise), dayMs);
        long set = Math.floorMod(mCondition.mSunSet + zone.getOffset(mCondition.mSunSet), dayMs);
        return nowOfDay >= rise && nowOfDay < set;
    }
}
