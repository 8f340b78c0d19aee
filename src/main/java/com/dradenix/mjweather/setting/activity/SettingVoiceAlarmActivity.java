package com.dradenix.mjweather.setting.activity;

import android.os.Bundle;

import com.dradenix.base.MJActivity;

import moji.com.mjweather.R;

/**
 * The voice alarm clock's screen; its content is not part of this build.
 */
public class SettingVoiceAlarmActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting_voice_alarm);
    }
}
