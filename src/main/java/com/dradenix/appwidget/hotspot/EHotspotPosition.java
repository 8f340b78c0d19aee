/*
 * Maps each widget hotspot to the action suffix its tap intent carries, and maps an action back to
 * its hotspot through fromAction.
 */
package com.dradenix.appwidget.hotspot;

/**
 * The tappable places of the widgets. A tap reaches HotSpotService with the action
 * package name + mActionSuffix.
 */
public enum EHotspotPosition {
    OPEN_APP(".widget.hotspot.open_app"),
    ADD_CITY(".widget.hotspot.add_city"),
    SHORT_FORECAST(".widget.hotspot.short_forecast"),
    DAILY_DETAIL(".widget.hotspot.daily_detail"),
    VOICE_ALARM(".widget.hotspot.voice_alarm"),
    WEATHER_ALERT(".widget.hotspot.weather_alert"),
    UPDATE_WEATHER(".widget.hotspot.update_weather"),
    CHANGE_CITY(".widget.hotspot.change_city"),
    COVER(".widget.hotspot.cover"),
    LEFT(".widget.hotspot.left"),
    RIGHT(".widget.hotspot.right"),
    BOTTOM_LEFT(".widget.hotspot.bottom_left"),
    BOTTOM_MID(".widget.hotspot.bottom_mid"),
    BOTTOM_RIGHT(".widget.hotspot.bottom_right"),
    WIDGET_SETTING(".widget.hotspot.setting"),
    INDEX_DETAIL(".widget.hotspot.index_detail"),
    WIDGET_SETTING_11(".widget.hotspot.setting_11"),
    WIDGET_SETTING_12(".widget.hotspot.setting_12"),
    WIDGET_SETTING_13(".widget.hotspot.setting_13"),
    WIDGET_SETTING_14(".widget.hotspot.setting_14"),
    WIDGET_SETTING_31(".widget.hotspot.setting_31"),
    WIDGET_SETTING_34(".widget.hotspot.setting_34");

    /**
     * Appended to the package name to form the intent action.
     */
    public final String mActionSuffix;

    EHotspotPosition(String actionSuffix) {
        mActionSuffix = actionSuffix;
    }

    /**
     * The position whose suffix ends the action, null for none.
     */
    public static EHotspotPosition fromAction(String action) {
        if (action != null) {
            // Every suffix begins with ".widget.hotspot." and none contains it twice, so no suffix
            // ends another and at most one constant can match. For example, an action ending
            // ".widget.hotspot.bottom_left" matches BOTTOM_LEFT but not LEFT.
            for (EHotspotPosition position : values()) {
                // Only the end is compared, so any prefix before the suffix is accepted.
                if (action.endsWith(position.mActionSuffix)) {
                    return position;
                }
            }
        }
        return null;
    }
}
