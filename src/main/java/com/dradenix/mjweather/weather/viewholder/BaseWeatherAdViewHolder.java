/*
 * Binds an ad card: the card goes to its view control like any other card, then the control gets
 * the preloaded feed ad view for the card's ad position.
 */
package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjweather.weather.control.WeatherAdViewControl;
import com.dradenix.mjweather.weather.entity.WeatherAdCard;

import java.util.Map;

/**
 * Holder of an ad card: binding puts the ad view loaded for the card's position into the card.
 */
public class BaseWeatherAdViewHolder<C extends WeatherAdViewControl> extends BaseWeatherViewHolder<WeatherAdCard, C> {

    public BaseWeatherAdViewHolder(C viewControl) {
        super(viewControl);
    }

    public void bindView(Map<AdCommonInterface.AdPosition, FeedAdView> adViews, WeatherAdCard card, int position, AreaInfo areaInfo) {
        bindItem(card, position);
        // A card without its own ad position uses the control's default one.
        AdCommonInterface.AdPosition adPosition = card.adPosition != null ? card.adPosition : mViewControl.getAdPosition();
        // With no ad map, or no view for that position, the control is handed null.
        mViewControl.bindAdView(adViews == null ? null : adViews.get(adPosition));
    }
}
