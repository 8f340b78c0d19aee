package com.dradenix.appwidget.original;

import android.content.ContentResolver;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.tool.AppDelegate;

/**
 * Background picture of a widget for a weather icon: clear, cloudy, rain or snow.
 */
public class WidgetBgDrawable {

    /**
     * The picture's address for Picasso. All sizes share the pictures; the widget scales them.
     */
    public String getWeatherDrawable(EWidgetSize size, int icon) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + AppDelegate.getAppContext().getPackageName()
                + "/" + background(icon);
    }

    private static int background(int icon) {
        if (icon == 0 || icon == 30) {
            return R.drawable.widget_bg_clear;
        }
        if ((icon >= 13 && icon <= 17) || (icon >= 26 && icon <= 28)) {
            return R.drawable.widget_bg_snow;
        }
        if ((icon >= 3 && icon <= 12) || icon == 19 || (icon >= 21 && icon <= 25)) {
            return R.drawable.widget_bg_rain;
        }
        return R.drawable.widget_bg_cloudy;
    }
}
