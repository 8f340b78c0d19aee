/*
 * Shows the front-page top ad as the whole card: the view is a bare ad view, hidden until the ad
 * library reports the ad visible. Binding data only triggers getAdIndex, which creates the view if
 * needed and loads the ad for the current city. The visibility callbacks set mAdVisible, which
 * recordAdShow reads together with the on-screen test, so a show is counted only for an ad that is
 * loaded and on screen.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;

/**
 * The index card of the classic weather page with its ad: getAdIndex loads the ad for the current
 * city, which stays gone when there is none; recordAdShow counts a show while the card is on
 * screen.
 */
public class WeatherIndexViewControl extends MJWhetherViewControl<BaseCard> {

    private CommonAdView mAdView;
    /**
     * Written only by the load callbacks; false until the ad reports visible, and false again once
     * it is gone.
     */
    private boolean mAdVisible;

    public WeatherIndexViewControl(Context context) {
        super(context);
    }

    @Override
    protected int getResLayoutId() {
        // No layout resource; the view comes from directCreateView.
        return 0;
    }

    @Override
    protected View directCreateView(Context context) {
        mAdView = new CommonAdView(context);
        // GONE takes no space, so an ad that never loads leaves no blank row.
        mAdView.setVisibility(View.GONE);
        return mAdView;
    }

    @Override
    protected ViewGroup.LayoutParams onGenerateLayoutParams(View view) {
        // List params at full width, with the height of the ad.
        return new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onBindView(View view) {
    }

    @Override
    public void onBindViewData(BaseCard data) {
        getAdIndex();
    }

    public void getAdIndex() {
        if (getView() == null) {
            // Ensures the view, and with it mAdView, exists before the load below.
            createView();
        }
        AreaInfo area = MJAreaManager.getCurrentArea();
        // With no current area, city id -1 is passed.
        mAdView.loadPositionData(area == null ? -1 : area.cityId, AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_TOP,
                new AbsCommonViewVisibleListenerImpl(mAdView) {
                    @Override
                    public void onAdCommonViewVisible() {
                        mAdVisible = true;
                        mAdView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdCommonViewGone(MojiAdGoneType type) {
                        mAdVisible = false;
                        mAdView.setVisibility(View.GONE);
                    }
                });
    }

    public void recordAdShow() {
        // mAdView is null until the view is created, so the null check keeps an early call
        // harmless.
        if (mAdView != null && mAdVisible && isInScreen()) {
            mAdView.recordShow(true, true);
        }
    }
}
