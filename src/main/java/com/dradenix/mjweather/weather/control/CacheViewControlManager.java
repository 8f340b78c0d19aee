/*
 * Supplies the classic weather page's card controls. The single INSTANCE inherits caching by
 * screen, city and kind from ViewControlCache, and only decides in create which control class each
 * ControlType gets. Callers ask getWeatherViewControl for a control, and create runs only when no
 * unused cached control is there.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;

import com.dradenix.mjweather.mjb.WeatherTwoDaysViewControl;

/**
 * The card controls of the classic weather page.
 */
public class CacheViewControlManager extends ViewControlCache<CacheViewControlManager.ControlType> {

    /**
     * Created when the class loads, so every screen shares one cache map; entries for destroyed
     * activities are dropped on the next lookup.
     */
    private static final CacheViewControlManager INSTANCE = new CacheViewControlManager();

    public static CacheViewControlManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each kind maps to one control class; Above15DaysView shares the default branch, so a kind
     * added without its own case would also get the 15-day banner ad card.
     */
    @Override
    protected MJWhetherViewControl create(Context context, ControlType type) {
        switch (type) {
            case ShorterAndInfoView:
                return new WeatherShorterAndInfoViewControl(context);
            case IndexView:
                return new WeatherIndexViewControl(context);
            case TwoDaysView:
                return new WeatherTwoDaysViewControl(context);
            case Day15View:
                return new WeatherDay15ViewControl(context);
            case Hour24View:
                return new WeatherHour24ViewControl(context);
            case WeatherServiceCard:
                return new WeatherServiceCardViewControl(context);
            case MiddleADView:
                return new WeatherMiddleAdViewControl(context);
            case BottomADView:
                return new WeatherBottomAdViewControl(context);
            case Above24HourView:
                return new WeatherAboveForecastHourAdViewControl(context);
            case Above15DaysView:
            default:
                return new WeatherAboveForecastDayAdViewControl(context);
        }
    }

    public enum ControlType {
        ShorterAndInfoView,
        IndexView,
        TwoDaysView,
        Day15View,
        Hour24View,
        WeatherServiceCard,
        MiddleADView,
        BottomADView,
        Above24HourView,
        Above15DaysView
    }
}
