package com.dradenix.mjweather.me.activity;

import android.os.Bundle;

import com.dradenix.base.MJActivity;

import moji.com.mjweather.R;

/**
 * The page introducing the app's team that the settings open; its content is not part of this
 * build.
 */
public class MojiTeamIntroduceActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.about_team);
    }
}
