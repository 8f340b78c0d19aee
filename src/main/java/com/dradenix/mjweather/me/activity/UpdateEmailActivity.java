package com.dradenix.mjweather.me.activity;

/**
 * Change of the account's e-mail address. Only MJWeatherCoreBusIndex names it; the screen is not part of this build.
 */
public class UpdateEmailActivity extends com.dradenix.base.MJActivity {
}
