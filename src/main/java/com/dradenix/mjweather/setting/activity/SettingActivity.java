/*
 * Shows one settings page inside the activity's content area. The page is chosen from the intent
 * extra NavigationManager.EXTRA_SETTING_PAGE.
 */
package com.dradenix.mjweather.setting.activity;

import android.app.Fragment;
import android.os.Bundle;

import com.dradenix.base.MJActivity;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.setting.fragment.AccountSettingCenterFragment;
import com.dradenix.mjweather.setting.fragment.SettingFragment;
import com.dradenix.mjweather.setting.fragment.SettingMessageNotificationFragment;
import com.dradenix.mjweather.setting.fragment.SettingPersonalityWidgetFragment;
import com.dradenix.mjweather.setting.fragment.SettingWeatherAlertFragment;

/**
 * The settings (route setting/main): the settings index, or the page the extra
 * NavigationManager.EXTRA_SETTING_PAGE names.
 */
public class SettingActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the page on its own; replacing it again
        // would throw that restored page away.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, page(getIntent().getStringExtra(NavigationManager.EXTRA_SETTING_PAGE)))
                    .commit();
        }
    }

    private static Fragment page(String name) {
        // No extra opens the settings index.
        if (name == null) {
            return new SettingFragment();
        }
        switch (name) {
            // For example, "setting_item_message" opens the message notification settings. Any
            // unlisted name falls back to the index.
            case "setting_item_account_manage":
                return new AccountSettingCenterFragment();
            case "setting_item_message":
                return new SettingMessageNotificationFragment();
            case "setting_personality_widget":
                return new SettingPersonalityWidgetFragment();
            case NavigationManager.SETTING_PAGE_WEATHER_ALERT:
                return new SettingWeatherAlertFragment();
            default:
                return new SettingFragment();
        }
    }
}
