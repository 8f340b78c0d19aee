package com.dradenix.mjweather.me.activity;

/**
 * Entry of a text-message code. Only MJWeatherCoreBusIndex names it; codes are entered on LoginBySnsCodeActivity in this build.
 */
public class InputSnsCodeActivity extends com.dradenix.base.MJActivity {
}
