package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the weather page's avatar views. Only MJWeatherCoreBusIndex names the avatar views; the
 * avatar is not part of this build.
 */
public class BaseAvatarView extends View {

    /**
     * Posted when the avatar of a city page shows or hides.
     */
    public static class OnPageAvatarViewChange {
    }

    public BaseAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
