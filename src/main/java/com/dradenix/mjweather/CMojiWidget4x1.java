/*
 * Home-screen weather widget provider for the 4x1 size, built on MJAppWidgetProvider. When the
 * first instance is added it makes sure its own component is enabled, and when a widget is resized
 * it asks MJWidgetManager to redraw every layer for the size from widgetSize(). Taps arrive in
 * onHotspotAction as an EHotspotPosition and go to the matching handler inherited from the base
 * provider. Positions with no case here, such as the bottom-row hotspots, reach default and do
 * nothing.
 */
package com.dradenix.mjweather;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dradenix.appwidget.core.ELayer;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.appwidget.core.MJWidgetManager;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.tool.log.MJLogger;

public class CMojiWidget4x1 extends MJAppWidgetProvider {
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        // 确保组件处于启用状态
        ComponentName name = new ComponentName(context, CMojiWidget4x1.class);
        PackageManager pm = context.getPackageManager();
        // Android does not deliver broadcasts to a disabled component, so any state other than
        // explicitly enabled or manifest default is switched to enabled. DONT_KILL_APP keeps the
        // running process alive while the setting changes.
        int setting = pm.getComponentEnabledSetting(name);
        if (PackageManager.COMPONENT_ENABLED_STATE_ENABLED != setting
                && PackageManager.COMPONENT_ENABLED_STATE_DEFAULT != setting) {
            pm.setComponentEnabledSetting(name,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // No widget id is passed, only the size from widgetSize(), so the redraw covers ELayer.ALL
        // for that size rather than just appWidgetId.
        MJWidgetManager.getInstance().update(context, ELayer.ALL, widgetSize());
        // Only the new minimum width is logged, read from the resize options.
        MJLogger.d("CMojiWidget4x1", "onAppWidgetOptionsChanged: " + newOptions.get(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH));
    }

    @Override
    protected void onHotspotAction(Context context, EHotspotPosition position, Intent data) {
        switch (position) {
            case OPEN_APP:
                oppenApp(context);
                break;
            case ADD_CITY:
                dealAddAction(context);
                break;
            case SHORT_FORECAST:
                dealShortAction(context);
                break;
            case DAILY_DETAIL:
                // The tapped day comes from the "index" extra. With a null intent or a missing
                // extra it falls back to 1.
                dealDailyAction(context, null != data ? data.getIntExtra("index", 1) : 1);
                break;
            case VOICE_ALARM:
                dealVoiceAction(context);
                break;
            case WEATHER_ALERT:
                dealAlertAction(context);
                break;
            case UPDATE_WEATHER:
                updateWeatherAction(context);
                break;
            case CHANGE_CITY:
                changCityAction(context);
                break;
            case COVER:
                startLauncherActivity(context);
                break;
            case LEFT:
            case RIGHT:
                // Both side hotspots share one handler, which gets the position so it can tell
                // left from right.
                dealCustomAction(context, position);
                break;
            case WIDGET_SETTING:
                startSettingView(context);
                break;
            case INDEX_DETAIL:
                startIndexDetailPage(context, data);
                break;
            case WIDGET_SETTING_11:
            case WIDGET_SETTING_12:
            case WIDGET_SETTING_13:
            case WIDGET_SETTING_14:
            case WIDGET_SETTING_31:
            case WIDGET_SETTING_34:
                // All six numbered setting hotspots go to one handler keyed by position.
                doSettingClick(position, context);
            default:
                break;
        }

    }

    /**
     * Fixed size value for this provider, used above to choose what the resize update redraws.
     */
    protected EWidgetSize widgetSize() {
        return EWidgetSize.ST_4x1;
    }
}
