package com.dradenix.mjweather.weather.event;

import com.dradenix.common.area.AreaInfo;

/**
 * The weather of a city was shown anew, so the title bar shows its name and state again.
 */
public class UpdateTitleBarEvent {
    public final AreaInfo info;

    public UpdateTitleBarEvent(AreaInfo info) {
        this.info = info;
    }
}
