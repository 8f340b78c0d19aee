package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The avatar of a city page.
 */
public class AvatarView extends BaseAvatarView {

    /**
     * Posted when the avatar is released.
     */
    public static class AvatarPressClearEvent {
    }

    /**
     * Posted when the avatar is pressed.
     */
    public static class AvatarPressPutEvent {
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
