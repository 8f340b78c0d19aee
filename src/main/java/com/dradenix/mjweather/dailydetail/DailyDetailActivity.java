package com.dradenix.mjweather.dailydetail;

/**
 * The day detail under its former name: the screen is DailyDetailNewActivity, which the 15-day
 * views open. Only MJWeatherCoreBusIndex names this class; the screen is not part of this build.
 */
public class DailyDetailActivity extends com.dradenix.base.MJActivity {
}
