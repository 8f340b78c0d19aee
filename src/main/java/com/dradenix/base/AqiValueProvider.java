package com.dradenix.base;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import moji.com.mjweather.R;

/**
 * Words, colours and marks of the six AQI levels (1 excellent to 6 severely polluted). A level
 * outside 1..6 is shown as level 1.
 */
public class AqiValueProvider {

    private static final int[] DESCRIPTIONS = {R.string.aqi_level_1, R.string.aqi_level_2, R.string.aqi_level_3,
            R.string.aqi_level_4, R.string.aqi_level_5, R.string.aqi_level_6};
    private static final int[] COLORS = {R.color.aqi_level_1, R.color.aqi_level_2, R.color.aqi_level_3,
            R.color.aqi_level_4, R.color.aqi_level_5, R.color.aqi_level_6};
    private static final int[] CIRCLES = {R.drawable.aqi_circle_level_1, R.drawable.aqi_circle_level_2,
            R.drawable.aqi_circle_level_3, R.drawable.aqi_circle_level_4, R.drawable.aqi_circle_level_5,
            R.drawable.aqi_circle_level_6};
    private static final int[] BACKGROUNDS = {R.drawable.aqi_bk_level_1, R.drawable.aqi_bk_level_2,
            R.drawable.aqi_bk_level_3, R.drawable.aqi_bk_level_4, R.drawable.aqi_bk_level_5,
            R.drawable.aqi_bk_level_6};

    private static int index(int level) {
        return level >= 1 && level <= 6 ? level - 1 : 0;
    }

    public static @StringRes int getIndexDescription(int level) {
        return DESCRIPTIONS[index(level)];
    }

    public static @ColorRes int getIndexColor(int level) {
        return COLORS[index(level)];
    }

    /**
     * The small dot put before an AQI value.
     */
    public static @DrawableRes int getAqiCircleBG(int level) {
        return CIRCLES[index(level)];
    }

    /**
     * The rounded badge an AQI value sits on.
     */
    public static @DrawableRes int getAQIDrawable(int level) {
        return BACKGROUNDS[index(level)];
    }

    public static @DrawableRes int getWidgetAqiWidget(int level) {
        return getAQIDrawable(level);
    }
}
