/*
 * Handles a tap on the open button of the precise-location prompt: it closes the page's shared
 * dialog, logs the tap, opens the app's permission settings and reports prompt source 2.
 */
package com.dradenix.mjweather.weather;

import android.view.View;

import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;

class WeatherPageView$5 implements View.OnClickListener {
    WeatherPageView pageView;

    @Override
    public void onClick(View view) {
        pageView.dialog.dismiss();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSOPEN_CK);
        pageView.jumpToSystemPermissionSetting();
        pageView.notifyPromptClick(2);
    }
}
