/*
 * Makes the card controls of the new weather page for ViewControlCache, one kind for each
 * ControlType. The single instance is built when the class loads, and getInstance returns it.
 * create picks the control class by type.
 */
package com.dradenix.mjweather.mjb;

import android.content.Context;

import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.mjweather.weather.control.ViewControlCache;
import com.dradenix.mjweather.weather.control.WeatherAboveForecastHourAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherMiddleAdViewControl;

/**
 * The card controls of the new weather page.
 */
public class CacheViewControlNewManager extends ViewControlCache<CacheViewControlNewManager.ControlType> {

    /**
     * Built eagerly when the class loads, so getInstance needs no locking.
     */
    private static final CacheViewControlNewManager INSTANCE = new CacheViewControlNewManager();

    public static CacheViewControlNewManager getInstance() {
        return INSTANCE;
    }

    @Override
    protected MJWhetherViewControl create(Context context, ControlType type) {
        switch (type) {
            case TwoDaysView:
                return new WeatherTwoDaysViewControl(context);
            case Day15View:
                return new WeatherDay15ViewNewControl(context);
            case Hour24View:
                return new WeatherHour24ViewNewControl(context);
            case MiddleADView:
                return new WeatherMiddleAdViewControl(context);
            case BottomADView:
                return new WeatherBottomAdViewNewControl(context);
            case Above24HourView:
                return new WeatherAboveForecastHourAdViewControl(context);
            case Above15DaysView:
            // Above15DaysView shares this branch with the default, so a type with no case of its
            // own also gets the forecast-day ad control.
            default:
                return new WeatherAboveForecastDayAdViewNewControl(context);
        }
    }

    /**
     * Values with no case in create fall to the forecast-day ad control.
     */
    public enum ControlType {
        TwoDaysView,
        Day15View,
        Hour24View,
        MiddleADView,
        BottomADView,
        Above24HourView,
        Above15DaysView
    }
}
