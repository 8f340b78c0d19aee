package com.dradenix.mjweather.weather.control;

import android.content.Context;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.mjb.WeatherTwoDaysViewControl;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the card controls of the classic weather page, one per screen (context), city and kind,
 * so a list that is built again reuses the controls and views it had. A control whose view is
 * still in a list is not handed out twice: a new one is made instead.
 */
public class CacheViewControlManager {

    private static final CacheViewControlManager INSTANCE = new CacheViewControlManager();

    private final Map<Context, Map<String, MJWhetherViewControl>> mControls = new WeakHashMap<>();

    public static CacheViewControlManager getInstance() {
        return INSTANCE;
    }

    public synchronized MJWhetherViewControl getWeatherViewControl(Context context, AreaInfo areaInfo, ControlType type) {
        Map<String, MJWhetherViewControl> controls = mControls.get(context);
        if (controls == null) {
            controls = new HashMap<>();
            mControls.put(context, controls);
        }
        String key = (areaInfo == null ? "" : areaInfo.getCacheKey()) + "#" + type.name();
        MJWhetherViewControl control = controls.get(key);
        if (control == null || (control.getView() != null && control.getView().getParent() != null)) {
            control = create(context, type);
            controls.put(key, control);
        }
        return control;
    }

    private static MJWhetherViewControl create(Context context, ControlType type) {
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
