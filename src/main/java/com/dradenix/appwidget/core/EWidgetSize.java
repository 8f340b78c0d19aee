package com.dradenix.appwidget.core;

import com.dradenix.mjweather.CMojiWidget4x1;
import com.dradenix.mjweather.CMojiWidget4x2;
import com.dradenix.mjweather.CMojiWidget5x1;
import com.dradenix.mjweather.CMojiWidget5x2;

/**
 * The home-screen widget sizes, each with its provider and the "widgetsize" code its hotspot
 * intents carry (41 for 4x1 ... 52 for 5x2).
 */
public enum EWidgetSize {
    ST_4x1(41, CMojiWidget4x1.class),
    ST_4x2(42, CMojiWidget4x2.class),
    ST_5x1(51, CMojiWidget5x1.class),
    ST_5x2(52, CMojiWidget5x2.class);

    public final int mCode;
    public final Class<? extends MJAppWidgetProvider> mProvider;

    EWidgetSize(int code, Class<? extends MJAppWidgetProvider> provider) {
        mCode = code;
        mProvider = provider;
    }

    /**
     * The size of a "widgetsize" code, null for an unknown one.
     */
    public static EWidgetSize fromCode(int code) {
        for (EWidgetSize size : values()) {
            if (size.mCode == code) {
                return size;
            }
        }
        return null;
    }
}
