/*
 * Wraps a single WeatherAndShortViewNew and forwards alpha, ad, scroll-range, share-bitmap and
 * data-binding calls to it. Each call is guarded, so before the view exists it does nothing or
 * returns a neutral value. The reference is set either when directCreateView builds the view in
 * code, or when onCreatedView or onBindView receives an inflated view of that type. Once set, it
 * is never replaced by later views. Every path gives the view AbsListView layout params with
 * match-parent width and wrap-content height. The atTop flag follows scroll reports from
 * eventTopBannerScroll and gates eventMainPage.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.dradenix.mjweather.weather.entity.MainWeatherCard;
import com.dradenix.mjweather.weather.view.WeatherAndShortViewNew;

import moji.com.mjweather.R;

/**
 * 首页主要气象
 *
 */
public class WeatherShorterAndInfoViewControl extends MJWhetherViewControl<MainWeatherCard> {

    private WeatherAndShortViewNew weatherView;
    /**
     * True while the last reported top offset was zero or negative; it starts true so
     * eventMainPage forwards even before any scroll report arrives.
     */
    private boolean atTop = true;


    WeatherShorterAndInfoViewControl(Context context) {
        super(context);
    }

    public void setAlpha(float alpha) {
        if (null != weatherView) {
            weatherView.setAlpha(alpha);
        }
    }

    public void updateAdInfo() {
        if (null != weatherView) {
            weatherView.updateAdInfo();
        }
    }

    public void recordAdShow() {
        if (null != weatherView) {
            weatherView.recordAdShow();
        }
    }

    /**
     * Falls back to a two-element array holding {0, 0} when no view has been captured yet.
     */
    public int[] getScrollRange() {
        if (null != weatherView) {
            return weatherView.getScrollRange();
        }
        return new int[2];
    }

    @Override
    public void getShareBitmaps(final ShareBitmapsListener listener) {
        if (null == listener) {
            return;
        }
        if (null != weatherView) {
            weatherView.getShareBitmaps(listener);
        } else {
            listener.onReady(null);
        }
    }

    @Override
    public void onBindViewData(MainWeatherCard mainWeatherCard) {
        if (null != weatherView) {
            weatherView.onBindViewData(mainWeatherCard.mAreaInfo, mainWeatherCard.mDetail);
        }
    }

    public void setWindowAlpha(float alpha) {

    }

    public void eventTopBanner() {

    }

    @Override
    public void destroyShareBitmap() {
        super.destroyShareBitmap();
        if (null != weatherView) weatherView.destroyShareBitmap();
    }

    /**
     * Only an edge triggers work: reported tops 10, -5, -8 flip atTop to true once at -5 and call
     * eventTopBanner once; -8 changes nothing.
     */
    public void eventTopBannerScroll(int top) {
        boolean atTop = (top <= 0);
        if (this.atTop != atTop) {
            this.atTop = atTop;
            if (this.atTop) {
                eventTopBanner();
            }
        }
    }

    public void eventMainPage() {
        if (weatherView != null && atTop) {
            weatherView.eventMainPage();
        }
    }

    public int getTwoDaysHeight() {
        return 0;
    }

    public void updateFrontTopView() {

    }

    public void onCardPreferenceChanged() {

    }


    /**
     * Reapplies match-parent/wrap-content params, which makes the view re-measure its height
     * inside the list.
     */
    public void checkHeight() {

        if (null != weatherView) {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            weatherView.setLayoutParams(params);
        }
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.layout_item_weather_and_short;
    }


    @Override
    protected void onCreatedView(View view) {
        // Captures the inflated view only if none is held yet and it has the expected type; any
        // other view is ignored.
        if (weatherView == null && null != view && view instanceof WeatherAndShortViewNew) {
            weatherView = (WeatherAndShortViewNew) view;
        }
    }

    @Override
    public void onBindView(View view) {
        if (weatherView == null && null != view && view instanceof WeatherAndShortViewNew) {
            weatherView = (WeatherAndShortViewNew) view;
        }
    }

    @Override
    protected View directCreateView(Context context) {
        WeatherAndShortViewNew layout = new WeatherAndShortViewNew(context);
        layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        weatherView = layout;
        return layout;
    }

    @Override
    protected ViewGroup.LayoutParams onGenerateLayoutParams(View view) {
        return new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
