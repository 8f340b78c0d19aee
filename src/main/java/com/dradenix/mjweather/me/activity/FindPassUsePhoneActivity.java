package com.dradenix.mjweather.me.activity;

/**
 * Password recovery by phone. Only MJWeatherCoreBusIndex names it; the screen is not part of this build.
 */
public class FindPassUsePhoneActivity extends com.dradenix.base.MJActivity {
}
