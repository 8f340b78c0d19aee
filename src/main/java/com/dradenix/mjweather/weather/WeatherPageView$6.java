/*
 * Handles taps on both the cancel text and the close icon of the precise-location prompt: it
 * closes the page's shared dialog, logs an event for the tapped view, shows a toast while an
 * Activity hosts the page, and reports prompt source 1.
 */
package com.dradenix.mjweather.weather;

import android.view.View;
import android.widget.TextView;

import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

import moji.com.mjweather.R;

class WeatherPageView$6 implements View.OnClickListener {
    TextView cancelView;
    View closeView;
    WeatherPageView pageView;

    @Override
    public void onClick(View view) {
        pageView.dialog.dismiss();
        // Views are matched by identity, so cancelView and closeView must be set before a click
        // arrives; any other view logs neither event.
        if (view == cancelView) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCANCEL_CK);
        } else if (view == closeView) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCLOSE_CK);
        }
        if (pageView.getActivity() != null) {
            MJLogger.i("WeatherPageFragment", "location no perm dialog quit click");
            ToastTool.showToast(R.string.permission_location_city_no_location);
        }
        pageView.notifyPromptClick(1);
    }
}
