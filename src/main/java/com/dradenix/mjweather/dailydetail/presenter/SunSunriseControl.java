/*
 * Shows the sunrise and sunset times for a forecast day as HH:mm and places a sun marker along the
 * day arc. createSunView stores the time zone and the views first, because formatTime and
 * startSunAnim both read those fields.
 */
package com.dradenix.mjweather.dailydetail.presenter;

import android.widget.TextView;

import com.dradenix.mjweather.common.view.ObservableScrollView;
import com.dradenix.sun.SunriseView;
import com.dradenix.tool.AppDelegate;
import com.dradenix.weatherprovider.data.ForecastDayList;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import moji.com.mjweather.R;

public class SunSunriseControl {
    private SunriseView sunriseView;
    private TextView sunriseTimeView;
    private TextView sunsetTimeView;
    private DateFormat timeFormat;
    private TimeZone timeZone;

    private String formatTime(long timestamp) {
        // A new formatter is built on each call with the stored zone, so the text shows times in
        // the zone that was passed in rather than the device default.
        timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        timeFormat.setTimeZone(timeZone);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return timeFormat.format(calendar.getTime());
    }

    public void createSunView(ObservableScrollView scrollview, ForecastDayList.ForecastDay value, TimeZone timeZone) {
        this.timeZone = timeZone;
        sunriseView = (SunriseView) scrollview.findViewById(R.id.sunriseView);
        sunriseTimeView = (TextView) scrollview.findViewById(R.id.tv_sunrise_time);
        sunsetTimeView = (TextView) scrollview.findViewById(R.id.tv_sunset_time);
        sunriseTimeView.setText(AppDelegate.getAppContext().getString(R.string.daily_detail_sunrise)
                + formatTime(value.mSunRise));
        sunsetTimeView.setText(AppDelegate.getAppContext().getString(R.string.daily_detail_sunset)
                + formatTime(value.mSunSet));
        startSunAnim(value.mSunRise, value.mSunSet);
    }

    public void startSunAnim(long sunRise, long sunSet) {
        long nowTime = System.currentTimeMillis();
        // The calendar below uses the stored zone; the process-wide default zone is not changed.
        Calendar calendar = timeZone != null ? Calendar.getInstance(timeZone) : Calendar.getInstance();
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(sunRise);
        int sunriseDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The marker moves only when the sunrise timestamp falls on the current day of the month
        // in that zone; otherwise the view is left as it is.
        if (currentDay == sunriseDay) {
            if (nowTime < sunRise) {
                // Before sunrise the sun sits at the start (0) with the rising icon, and after
                // sunset it sits at the end (1).
                sunriseView.sunAnim(0, R.drawable.daily_detail_sun_up, false);
            } else if (nowTime > sunSet) {
                sunriseView.sunAnim(1, R.drawable.daily_detail_sun_up, false);
            } else {
                // This is the share of daylight that has passed. For example, a sunrise at 06:00,
                // a sunset at 18:00 and a current time of 12:00 give 6h / 12h = 0.5.
                float likeLinearRate = (float) (nowTime - sunRise) / (sunSet - sunRise);
                sunriseView.sunAnim(likeLinearRate, R.drawable.daily_detail_sun, false);
            }
        }
    }
}
