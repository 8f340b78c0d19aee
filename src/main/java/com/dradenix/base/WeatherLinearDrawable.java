/*
 * Maps a numeric weather code to a line-style drawable id, choosing a night image for some codes
 * when day is false; the static helper builds a one-off instance for a single lookup.
 */
package com.dradenix.base;

import androidx.annotation.DrawableRes;

/**
 * 气象线性图标
 */
public class WeatherLinearDrawable {

    private int weatherCode;

    public @DrawableRes
    int getWeatherDrawable(boolean day) {
        // Codes 0, 1, 3, 13 and 18 and their partners 30, 31, 33, 34 and 32 share the same
        // day/night pairs, so the flag, not the code, decides the image: for example 31 with day
        // true returns l1.
        switch (weatherCode) {
            case 0:
                return day ? R.drawable.l0 : R.drawable.l30;
            case 1:
                return day ? R.drawable.l1 : R.drawable.l31;
            case 2:
                return R.drawable.l2;
            case 3:
                return day ? R.drawable.l3 : R.drawable.l33;
            case 4:
                return R.drawable.l4;
            case 5:
                return R.drawable.l5;
            case 6:
                return R.drawable.l6;
            case 7:
                return R.drawable.l7;
            case 8:
                return R.drawable.l8;
            case 9:
                return R.drawable.l9;
            case 10:
                return R.drawable.l10;
            // Some codes reuse another code's image: 11 uses l10, 36 uses l20, 45 and 46 use l45,
            // 204 uses l8 and 205 uses l15.
            case 11:
                return R.drawable.l10;
            case 13:
                return day ? R.drawable.l13 : R.drawable.l34;
            case 14:
                return R.drawable.l14;
            case 15:
                return R.drawable.l15;
            case 16:
                return R.drawable.l16;
            case 17:
                return R.drawable.l17;
            case 18:
                return day ? R.drawable.l18 : R.drawable.l32;
            case 19:
                return R.drawable.l19;
            case 20:
                return R.drawable.l20;
            case 21:
                return R.drawable.l21;
            case 29:
                return R.drawable.l29;
            case 30:
                return day ? R.drawable.l0 : R.drawable.l30;
            case 31:
                return day ? R.drawable.l1 : R.drawable.l31;
            case 32:
                return day ? R.drawable.l18 : R.drawable.l32;
            case 33:
                return day ? R.drawable.l3 : R.drawable.l33;
            case 34:
                return day ? R.drawable.l13 : R.drawable.l34;
            case 35:
                return R.drawable.l35;
            case 36:
                return R.drawable.l20;
            case 45:
            case 46:
                return R.drawable.l45;
            case 204:
                return R.drawable.l8;
            case 205:
                return R.drawable.l15;
            default:
                // Every unlisted code, such as 12, 22 to 28, 37 to 44 or a negative value, falls
                // through to lna.
                break;
        }
        return R.drawable.lna;
    }

    public WeatherLinearDrawable(int weatherCode) {
        this.weatherCode = weatherCode;
    }

    public static @DrawableRes int getWeatherIconResourceId(int weatherCode, boolean isDay) {
        return new WeatherLinearDrawable(weatherCode).getWeatherDrawable(isDay);
    }
}
