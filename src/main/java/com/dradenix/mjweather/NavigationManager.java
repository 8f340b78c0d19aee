package com.dradenix.mjweather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.dradenix.router.MJRouter;
import com.dradenix.tool.log.MJLogger;
import com.garvenia.area.AreaManageActivity;

import org.json.JSONObject;

/**
 * Where the app's shared entries lead: system permission settings, the city manager, the
 * settings screens and the message center.
 */
public class NavigationManager {
    private static final String TAG = "NavigationManager";
    /**
     * Extra of the settings screen: which settings page to open (a preference key without its
     * "pref_key_" prefix).
     */
    public static final String EXTRA_SETTING_PAGE = "setting_page";
    public static final String SETTING_PAGE_WEATHER_ALERT = "setting_weather_alert";

    /**
     * The system's details screen of this app, where permissions are granted. From an activity and
     * with a requestCode above 0 the result comes back to that activity.
     */
    public static void gotoPermissionSetting(Context context, int requestCode) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        try {
            if (context instanceof Activity && requestCode > 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
    }

    /**
     * The city manager, told who opened it (an AreaManageActivity.CALLER ordinal).
     */
    public static void gotoAreaManageActivity(Activity activity, int caller, int requestCode) {
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(new Intent(activity, AreaManageActivity.class).putExtra(AreaManageActivity.sCaller, caller), requestCode);
    }

    public static void gotoSettingActivity(Context context) {
        MJRouter.getInstance().build("setting/main").start(context);
    }

    public static void gotoSettingActivityWithData(Context context, String settingPage) {
        MJRouter.getInstance().build("setting/main").withString(EXTRA_SETTING_PAGE, settingPage).start(context);
    }

    public static void gotoSettingWeatherAlertFragment(Context context) {
        gotoSettingActivityWithData(context, SETTING_PAGE_WEATHER_ALERT);
    }

    public static void gotoMoMessage(Context context) {
        MJRouter.getInstance().build("message/msgCenter").start(context);
    }

    /**
     * Opens the activity a develop-console config names, as {"className": "..."}. Nothing happens
     * for an empty or unreadable config.
     */
    public static void gotoActivityByJsonConfig(Activity activity, String jsonConfig) {
        if (TextUtils.isEmpty(jsonConfig)) {
            return;
        }
        try {
            activity.startActivity(new Intent().setClassName(activity, new JSONObject(jsonConfig).getString("className")));
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
    }
}
