package com.dradenix.mjweather.weather.control;

import android.app.Activity;
import android.content.Context;

import com.dradenix.common.area.AreaInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps a weather page's card controls, one per screen (context), city and kind, so a list that
 * is built again reuses the controls and views it had. A control whose view is still in a list is
 * not handed out twice: a new one is made instead.
 */
public abstract class ViewControlCache<T extends Enum<T>> {

    private final Map<Context, Map<String, MJWhetherViewControl>> mControls = new WeakHashMap<>();

    public synchronized MJWhetherViewControl getWeatherViewControl(Context context, AreaInfo areaInfo, T type) {
        removeDestroyedScreens();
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

    private void removeDestroyedScreens() {
        Iterator<Context> it = mControls.keySet().iterator();
        while (it.hasNext()) {
            Context c = it.next();
            if (c instanceof Activity && ((Activity) c).isDestroyed()) {
                it.remove();
            }
        }
    }

    protected abstract MJWhetherViewControl create(Context context, T type);
}
