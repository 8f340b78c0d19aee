package com.dradenix.mjweather.assshop.weather;

/**
 * The screen for changing the weather page's avatar. Only MJWeatherCoreBusIndex names it; the avatar shop is not part of this build.
 */
public class AvatarChangeActivity extends com.dradenix.base.MJActivity {
}
