package com.dradenix.mjweather.setting.activity;

import android.os.Bundle;

import com.dradenix.base.MJActivity;

import moji.com.mjweather.R;

/**
 * The screen for joining the test of new versions; its content is not part of this build.
 */
public class InternalTestApplicationActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting_internal_test);
    }
}
