package com.dradenix.mjweather.weather.control;

import android.content.Context;

/**
 * The feed card when the feed has a single channel (no channel tabs).
 */
public class FeedsSingleChannelControl extends FeedsListViewControl {

    public FeedsSingleChannelControl(Context context) {
        super(context);
    }
}
