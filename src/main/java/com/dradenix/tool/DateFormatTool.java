package com.dradenix.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and day arithmetic.
 */
public class DateFormatTool {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * "HH:mm" of the time, with no date when it is today, else "MM/dd HH:mm".
     */
    public static String formatTime(Date date) {
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        boolean today = then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        return format(date.getTime(), today ? "HH:mm" : "MM/dd HH:mm");
    }

    /**
     * How long ago: minutes within the hour, hours within the day, else the date.
     */
    public static String formatTimeForAppWidget(Date date) {
        long ago = System.currentTimeMillis() - date.getTime();
        if (ago < HOUR) {
            return Math.max(1, ago / MINUTE) + " min ago";
        }
        if (ago < 24 * HOUR) {
            return ago / HOUR + " h ago";
        }
        return format(date.getTime(), "MM/dd");
    }

    /**
     * Index 0 (Sunday) to 6 of the weekday daysFromToday days from today.
     */
    public static int getDateIndexInWeek(int daysFromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, daysFromToday);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * Whether the time of day of now lies between the times of day of start and end.
     */
    public static boolean isTimeBetween(long start, long end, long now) {
        int s = minuteOfDay(start);
        int e = minuteOfDay(end);
        int n = minuteOfDay(now);
        return s <= e ? n >= s && n < e : n >= s || n < e;
    }

    private static int minuteOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }
}
