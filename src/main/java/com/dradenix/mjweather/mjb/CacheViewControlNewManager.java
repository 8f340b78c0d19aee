package com.dradenix.mjweather.mjb;

import android.content.Context;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.mjweather.weather.control.WeatherAboveForecastHourAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherMiddleAdViewControl;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the card controls of the new weather page, one per screen (context), city and kind, so a
 * list that is built again reuses the controls and views it had. A control whose view is still in
 * a list is not handed out twice: a new one is made instead.
 */
public class CacheViewControlNewManager {

    private static final CacheViewControlNewManager INSTANCE = new CacheViewControlNewManager();

    private final Map<Context, Map<String, MJWhetherViewControl>> mControls = new WeakHashMap<>();

    public static CacheViewControlNewManager getInstance() {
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

    /**
     * Forgets the controls of a screen that is gone.
     */
    public synchronized void clear(Context context) {
        mControls.remove(context);
    }

    private static MJWhetherViewControl create(Context context, ControlType type) {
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
            default:
                return new WeatherAboveForecastDayAdViewNewControl(context);
        }
    }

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
