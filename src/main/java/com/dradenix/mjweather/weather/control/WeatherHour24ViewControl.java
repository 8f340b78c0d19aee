/*
 * Builds the 24-hour forecast card around one view, chosen by device class when the view is
 * created. Binding, config updates, scroll range and share bitmaps are all forwarded to that view.
 * The hourly list goes to the view whole, with the time zone and sun times. onBindViewData and
 * updateConfig need directCreateView to have run first; the other methods check for a missing
 * view.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.view.View;

import com.dradenix.mjweather.mjb.WeatherHour24ViewNewControl;
import com.dradenix.mjweather.weather.entity.ForecastDaysCard;
import com.dradenix.mjweather.weather.view.Hour24View;
import com.dradenix.mjweather.weather.view.Hour24ViewParent;
import com.dradenix.mjweather.weather.view.Hour24ViewS;
import com.dradenix.tool.DeviceTool;

/**
 * The 24-hour card of the classic weather page: the temperature curve (Hour24View), or on a
 * low-memory device the plain strip of hours (Hour24ViewS).
 */
public class WeatherHour24ViewControl extends WeatherHour24ViewNewControl {

    /**
     * Set only in directCreateView; both view kinds share this parent type.
     */
    private Hour24ViewParent hour24View;

    public WeatherHour24ViewControl(Context context) {
        super(context);
    }

    @Override
    protected View directCreateView(Context context) {
        hour24View = DeviceTool.isLowEndDevice() ? new Hour24ViewS(context) : new Hour24View(context);
        return hour24View;
    }

    @Override
    protected void onCreatedView(View contentView) {
    }

    @Override
    public void onBindViewData(ForecastDaysCard data) {
        hour24View.setForecastData(data.forecastHourList, data.timeZone, data.sunRise, data.sunSet);
    }

    @Override
    public void updateConfig() {
        hour24View.updateConfigure();
    }

    @Override
    public int[] getHour24ScrollRange() {
        // Two zeros stand for an empty range until the view exists.
        return hour24View == null ? new int[2] : hour24View.getHour24ScrollRange();
    }

    @Override
    public void getShareBitmaps(ShareBitmapsListener listener) {
        if (hour24View == null) {
            super.getShareBitmaps(listener);
        } else {
            hour24View.getShareBitmap(listener);
        }
    }

    @Override
    public void destroyShareBitmap() {
        if (hour24View != null) {
            hour24View.ShareDone();
        }
    }
}
