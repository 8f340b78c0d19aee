package com.dradenix.mjweather.me.activity;

/**
 * The login offered in a dialog. Only MJWeatherCoreBusIndex names it; sign-in goes through LoginBySnsCodeActivity in this build.
 */
public class LoginDialogActivity extends com.dradenix.base.MJActivity {
}
