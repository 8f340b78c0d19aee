/*
 * Builds the 15-day forecast card around one view, chosen by device class when the view is
 * created. Binding passes at most fifteen days to that view, together with the city's time zone
 * and sun times, and then loads the title icon ad for the same city. Scroll ranges, share bitmaps
 * and config updates are forwarded to the same view. directCreateView must run before
 * onBindViewData and updateConfig, which use the view without a null check; the other forwarding
 * methods fall back when it is absent.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.view.View;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjweather.mjb.WeatherDay15ViewNewControl;
import com.dradenix.mjweather.weather.entity.ForecastDaysCard;
import com.dradenix.mjweather.weather.view.Day15ViewParent;
import com.dradenix.mjweather.weather.view.Days15View;
import com.dradenix.mjweather.weather.view.Days15ViewS;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.data.ForecastDayList;

import java.util.List;

/**
 * The 15-day card of the classic weather page: the day and night temperature curve (Days15View),
 * or on a low-memory device the paged list of days (Days15ViewS), with its icon ad in the title
 * (loadTitleAdData).
 */
public class WeatherDay15ViewControl extends WeatherDay15ViewNewControl {

    /**
     * Set only in directCreateView; both view kinds share this parent type, so the rest of the
     * class works the same whichever was built.
     */
    private Day15ViewParent day15View;

    public WeatherDay15ViewControl(Context context) {
        super(context);
    }

    @Override
    protected View directCreateView(Context context) {
        day15View = DeviceTool.isLowEndDevice() ? new Days15ViewS(context) : new Days15View(context);
        return day15View;
    }

    @Override
    protected void onCreatedView(View contentView) {
    }

    @Override
    public void onBindViewData(ForecastDaysCard data) {
        List<ForecastDayList.ForecastDay> days = data.forecastDayList.mForecastDay;
        // subList is a view of the card's list, not a copy, and Math.min keeps it in bounds: a
        // list of 10 days passes all 10, a list of 20 passes the first 15.
        day15View.setForecastData(days.subList(0, Math.min(days.size(), 15)), data.timeZone, data.sunRise, data.sunSet, data.cityId);
        loadTitleAdData(data.cityId);
    }

    @Override
    public void loadTitleAdData(int cityID) {
        // The ad view comes from the built view; before creation, or when the view returns none,
        // no ad is loaded.
        final CommonAdView adView = day15View == null ? null : day15View.getAdDay15View();
        if (adView == null) {
            return;
        }
        adView.loadPositionData(cityID, AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER_ICON,
                new AbsCommonViewVisibleListenerImpl(adView) {
                    @Override
                    public void onAdCommonViewGone(MojiAdGoneType goneType) {
                        adView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdCommonViewVisible() {
                        adView.setVisibility(View.VISIBLE);
                        // A show is recorded each time the ad reports itself visible, right after
                        // it is made visible.
                        adView.recordShow(true, true);
                    }
                });
    }

    @Override
    public void updateConfig() {
        day15View.update();
    }

    @Override
    public int[] getDay15ScrollRange() {
        // Two zeros stand for an empty range until the view exists.
        return day15View == null ? new int[2] : day15View.getDay15ScrollRange();
    }

    @Override
    public void getShareBitmaps(ShareBitmapsListener listener) {
        if (day15View == null) {
            // Without a view there is nothing to capture, so the base class answers the listener.
            super.getShareBitmaps(listener);
        } else {
            day15View.getShareBitmap(listener);
        }
    }

    @Override
    public void destroyShareBitmap() {
        // Share bitmaps are released only when a view was built.
        if (day15View != null) {
            day15View.ShareDone();
        }
    }
}
