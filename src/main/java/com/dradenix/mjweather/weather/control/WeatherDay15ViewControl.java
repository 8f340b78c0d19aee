package com.dradenix.mjweather.weather.control;

import android.content.Context;

import com.dradenix.mjweather.mjb.WeatherDay15ViewNewControl;

/**
 * The 15-day card of the classic weather page: the same strip as the new page's, with its icon
 * ad in the title (loadTitleAdData).
 */
public class WeatherDay15ViewControl extends WeatherDay15ViewNewControl {

    public WeatherDay15ViewControl(Context context) {
        super(context);
    }
}
