package com.dradenix.mjweather.ipc.utils;

import com.dradenix.tool.DateFormatTool;

import java.util.Date;

/**
 * Times of the live pictures.
 */
public class DateUtils {

    /**
     * How long ago the time in ms was: minutes within the hour, hours within the day, else the
     * date.
     */
    public static String formatTime(long time) {
        return DateFormatTool.formatTimeForAppWidget(new Date(time));
    }
}
