/*
 * Gives the two 15-day forecast views a shared RelativeLayout base. Subclasses must supply the ad
 * view and the forecast-data setter. Share, update, scroll-range and share-done hooks default to
 * doing nothing. The default scroll range is {0, 0}.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.weatherprovider.data.ForecastDayList;

import java.util.List;
import java.util.TimeZone;

public abstract class Day15ViewParent extends RelativeLayout {


    public Day15ViewParent(Context context) {
        super(context);
    }

    public Day15ViewParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Day15ViewParent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract CommonAdView getAdDay15View();

    public abstract void setForecastData(List<ForecastDayList.ForecastDay> forecastDays, TimeZone timeZone, long pastYesterday30DayLow, long pastYesterday30DayHigh, int cityId);


    /**
     * The default never calls the listener, so a caller waiting on it gets no callback unless a
     * subclass overrides this.
     */
    public void getShareBitmap(MJWhetherViewControl.ShareBitmapsListener listener) {
    }

    public void update() {
    }

    /**
     * Returns {0, 0}, meaning no scrollable range, unless overridden.
     */
    public int[] getDay15ScrollRange() {
        int[] range = new int[2];
        return range;
    }


    public void ShareDone() {
    }
}
