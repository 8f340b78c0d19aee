/*
 * Stores short-term forecast page state in a private SharedPreferences file through
 * BasePreferences, with keys taken from KeyConstant. Only the normal-tip flag has typed accessors
 * here. It reads false until saveShowNormalTip writes true, and nothing here resets it.
 */
package com.dradenix.mjweather.shorttimedetail.model;

import android.content.Context;

import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * @file：com.dradenix.mjweather.shorttimedetail.model
 * 短临首页本地存储辅助类
 */
public class ShortTimePreferences extends BasePreferences {


    public enum KeyConstant implements IPreferKey {
        SHORT_FORECAST_ROAD, // 路况信息
        SHORT_FORECAST_ADDRESS, // 短临预报地址
        SHORT_FORECAST_REPORT_LATLON,
        SHORT_FORECAST_UPDATE_TIME,
        WEATHER_LAST_CORRECT_TIME,
        WEATHER_LAST_CORRECT_DISTANCE,
        WEATHER_LAST_CORRECT_POSITION,
        WEATHER_NEW_CORRECT_OLD_WID,
        WEATHER_NEW_CORRECT_NEW_WID,
        CORRECT_ID,
        WEATHER_NEW_CORRECT_TEMP,
        SHORT_FORECAST_WEATHER,
        RADAR,
        SHORT_HEIGHT,
        CLEAR,
        NORMAL_TIP,
    }

    /**
     * @return shared preferences file name
     */
    @Override
    public String getPreferenceName() {
        // Renaming this would point to a different file, so values saved earlier would no longer
        // be read.
        return "short_forcast";
    }

    @Override
    public int getFileMode() {
        // MODE_PRIVATE limits the file to this app.
        return Context.MODE_PRIVATE;
    }

    public ShortTimePreferences(Context context) {
        super(context);
    }

    /**
     * 是否已经显示过小tips
     */
    public boolean getHasShowNormalTip() {
        // Defaults to false when the key has never been written, so the tip counts as not yet
        // shown on first run.
        return getBoolean(KeyConstant.NORMAL_TIP, false);
    }

    /**
     * 保存小tips已经显示过
     */
    public void saveShowNormalTip() {
        // Writes true, after which getHasShowNormalTip returns true until the preference data is
        // cleared.
        setBoolean(KeyConstant.NORMAL_TIP, true);
    }


}
