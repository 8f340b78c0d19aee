/*
 * Builds and binds the 24-hour forecast card in the same way as the 15-day control. It creates an
 * Hour24ViewNew on demand and forwards the card's hourly list, zone and sun times to it on each
 * bind.
 */
package com.dradenix.mjweather.mjb;

import android.content.Context;
import android.view.View;

import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.mjweather.weather.entity.ForecastDaysCard;
import com.dradenix.mjweather.weather.view.Hour24ViewParent;

import moji.com.mjweather.R;

public class WeatherHour24ViewNewControl extends MJWhetherViewControl<ForecastDaysCard> {
    private Hour24ViewParent hour24View;

    public WeatherHour24ViewNewControl(Context context) {
        super(context);
    }

    @Override
    protected View directCreateView(Context context) {
        return createHour24View();
    }

    private Hour24ViewParent createHour24View() {
        hour24View = new Hour24ViewNew(mContext);
        return hour24View;
    }

    @Override
    protected int getResLayoutId() {
        // Uses the same layout id as the 15-day control.
        return R.layout.homepage_weather_item_forecast_days;
    }

    @Override
    protected void onCreatedView(View contentView) {
        // Ensures hour24View exists even when directCreateView was not the path used, since
        // binding and updateConfig call it without a null check.
        ensureView(contentView);
        setupViews();
    }

    public void updateConfig() {
        hour24View.updateConfigure();
    }

    private void ensureView(View contentView) {
        if (null == hour24View) {
            createHour24View();
        }
    }

    @Override
    public void onBindView(View contentView) {
    }

    @Override
    public void onBindViewData(ForecastDaysCard data) {
        // The whole hourly list is forwarded; nothing is trimmed here.
        hour24View.setForecastData(data.forecastHourList, data.timeZone, data.sunRise, data.sunSet);
    }

    private void setupViews() {

    }

    public int[] getHour24ScrollRange() {
        return new int[2];
    }
}
