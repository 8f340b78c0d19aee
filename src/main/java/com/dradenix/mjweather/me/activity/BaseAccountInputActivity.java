package com.dradenix.mjweather.me.activity;

/**
 * Base of the account input screens. Only MJWeatherCoreBusIndex names it; those screens are not part of this build.
 */
public class BaseAccountInputActivity extends com.dradenix.base.MJActivity {
}
