/*
 * Builds and binds the 15-day forecast card, creating a Days15ViewNew on demand. Each bind trims
 * the day list to at most fifteen entries and passes it to the view with the zone, sun times and
 * city. It then requests the title icon ad for that city, and the ad callback shows or hides the
 * view's ad child. The view is reached without null checks when binding and when updateConfig
 * runs, so it must exist before either call.
 */
package com.dradenix.mjweather.mjb;

import android.content.Context;
import android.view.View;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.mjweather.weather.entity.ForecastDaysCard;
import com.dradenix.mjweather.weather.view.Day15ViewParent;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.ForecastDayList;

import java.util.List;

import moji.com.mjweather.R;

public class WeatherDay15ViewNewControl extends MJWhetherViewControl<ForecastDaysCard> {
    private Day15ViewParent day15View;

    public WeatherDay15ViewNewControl(Context context) {
        super(context);
    }

    @Override
    protected View directCreateView(Context context) {
        return createDay15View();
    }

    /**
     * Stores the new view in day15View, which every later call reads.
     */
    private Day15ViewParent createDay15View() {
        day15View = new Days15ViewNew(mContext);
        return day15View;
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.homepage_weather_item_forecast_days;
    }

    @Override
    protected void onCreatedView(View contentView) {
        // Creates the view only if directCreateView has not already done so, so that binding and
        // updateConfig have a non-null target.
        ensureView(contentView);
        setupViews();
    }

    /**
     * 请求15天icon广告
     *
     * @param cityID
     */
    public void loadTitleAdData(final int cityID) {
        // The request is skipped and logged when either the view or its ad child is absent.
        if (day15View != null && day15View.getAdDay15View() != null) {
            day15View.getAdDay15View().loadPositionData(cityID, AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER_ICON,
                    new AbsCommonViewVisibleListenerImpl(day15View.getAdDay15View()) {
                        @Override
                        public void onAdCommonViewGone(MojiAdGoneType goneType) {
                            MJLogger.d("15days_title_icon", "ad data fail");
                            day15View.getAdDay15View().setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdCommonViewVisible() {
                            MJLogger.d("15days_title_icon", "ad data success");
                            day15View.getAdDay15View().setVisibility(View.VISIBLE);
                            day15View.getAdDay15View()
                                    .recordShow(true, true);
                        }

                    });
        } else {
            MJLogger.d("15days_title_icon", "mDay15View == null || mDay15View.getAdDay15View() == null :" + (day15View != null && day15View.getAdDay15View() != null));
        }
    }

    public void updateConfig() {
        day15View.update();
    }

    private void ensureView(View contentView) {
        if (null == day15View) {
            createDay15View();
        }
    }

    @Override
    public void onBindView(View contentView) {
    }

    @Override
    public void onBindViewData(ForecastDaysCard data) {
        // subList keeps at most the first 15 days, so 20 days become indices 0 to 14 and 10 days
        // stay whole; the result is a view over the card's own list rather than a copy.
        day15View.setForecastData(data.forecastDayList.mForecastDay.subList(0, data.forecastDayList.mForecastDay.size() <= 15 ? data.forecastDayList.mForecastDay.size() : 15), data.timeZone, data.sunRise, data.sunSet, data.cityId);
        MJLogger.d("15days_title_icon", "from onBindViewData请求");
        // The icon ad is requested again on every bind, using the city id of the card just shown.
        loadTitleAdData(data.cityId);
    }

    private void setupViews() {
    }

    public int[] getDay15ScrollRange() {
        return new int[2];
    }
}
