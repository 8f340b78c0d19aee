package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.mjweather.weather.control.FeedsListViewControl;

/**
 * Holder of the feed card; uploadView refreshes the list when it is bound again.
 */
public class FeedsListViewHolder extends BaseWeatherViewHolder<BaseCard, FeedsListViewControl> {

    public FeedsListViewHolder(FeedsListViewControl viewControl) {
        super(viewControl);
    }

    public void uploadView() {
        mViewControl.refresh();
    }
}
