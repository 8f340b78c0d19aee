/*
 * Abstract RelativeLayout base for the 24-hour forecast views. Subclasses must implement
 * setForecastData; the other hooks default to doing nothing, and getHour24ScrollRange returns [0,
 * 0] unless a subclass overrides it.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.weatherprovider.data.ForecastHourList;

import java.util.TimeZone;

public abstract class Hour24ViewParent extends RelativeLayout {
    public Hour24ViewParent(Context context) {
        super(context);
    }

    public Hour24ViewParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Hour24ViewParent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setForecastData(ForecastHourList hourList, TimeZone timeZone, long sunRiseTime, long sunSetTime);

    public void updateConfigure() {

    }

    public void getShareBitmap(MJWhetherViewControl.ShareBitmapsListener listeners) {
    }

    public void ShareDone() {
    }

    /**
     * The default range of [0, 0] is the same as what the subclasses return before they are ready.
     */
    public int[] getHour24ScrollRange() {
        return new int[2];
    }

}
