package com.dradenix.mjad.splash.activity;

/**
 * The video splash started from the splash screen as it closes; it runs in a translucent window
 * (its manifest theme) so the switch from the splash screen does not flash.
 */
public class SplashVideoTransActivity extends SplashVideoActivity {
}
