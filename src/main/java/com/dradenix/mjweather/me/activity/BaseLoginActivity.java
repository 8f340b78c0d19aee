package com.dradenix.mjweather.me.activity;

/**
 * Base of the login screens. Only MJWeatherCoreBusIndex names it; sign-in goes through LoginBySnsCodeActivity in this build.
 */
public class BaseLoginActivity extends com.dradenix.base.MJActivity {
}
