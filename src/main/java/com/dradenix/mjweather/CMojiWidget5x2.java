/*
 * Widget provider for the 5x2 size that mirrors the 4x2 provider, differing only in the size it
 * returns. On first enable it makes sure its component is enabled. Each tap is logged by position
 * name and then dispatched. The cover and bottom-middle hotspots open the launcher activity, and
 * the side and bottom-corner hotspots go to the custom handler with their position.
 */
package com.dradenix.mjweather;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.tool.log.MJLogger;

public class CMojiWidget5x2 extends MJAppWidgetProvider {
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        // 确保组件处于启用状态
        ComponentName name = new ComponentName(context, CMojiWidget5x2.class);
        PackageManager pm = context.getPackageManager();
        int setting = pm.getComponentEnabledSetting(name);
        // A component left disabled would miss widget broadcasts, so it is switched on unless it
        // is already enabled or in its manifest default.
        if (PackageManager.COMPONENT_ENABLED_STATE_ENABLED != setting
                && PackageManager.COMPONENT_ENABLED_STATE_DEFAULT != setting) {
            pm.setComponentEnabledSetting(name,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    @Override
    protected void onHotspotAction(Context context, EHotspotPosition position, Intent intent) {
        MJLogger.d(CMojiWidget5x2.class.getSimpleName(), position.name());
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
                // The "index" extra selects the day, falling back to 1 when the intent or the
                // extra is absent.
                dealDailyAction(context, null != intent ? intent.getIntExtra("index", 1) : 1);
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
            case BOTTOM_MID:
                startLauncherActivity(context);
                break;
            case LEFT:
            case RIGHT:
            case BOTTOM_LEFT:
            case BOTTOM_RIGHT:
                // The four side and corner hotspots share this handler, which branches on the
                // position passed in.
                dealCustomAction(context, position);
                break;
            case WIDGET_SETTING:
                startSettingView(context);
                break;
            case INDEX_DETAIL:
                startIndexDetailPage(context, intent);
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

    protected EWidgetSize widgetSize() {
        // Fixed size value for this provider.
        return EWidgetSize.ST_5x2;
    }
}
