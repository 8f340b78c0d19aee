package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The avatar of the weather tab.
 */
public class TabAvatarView extends BaseAvatarView {

    public TabAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
