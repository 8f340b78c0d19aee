package com.dradenix.mjweather.setting.activity;

import android.os.Bundle;

import com.dradenix.base.MJActivity;

import moji.com.mjweather.R;

/**
 * The feedback screen the settings open; its form is not part of this build.
 */
public class FeedBackActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting_feedback);
    }
}
