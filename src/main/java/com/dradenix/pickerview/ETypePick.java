package com.dradenix.pickerview;

/**
 * Which of the year, month, day, hour and minute wheels a time picker shows.
 */
public enum ETypePick {
    ALL,
    YEAR_MONTH_DAY,
    YEAR_MONTH,
    HOURS_MINS,
    MONTH_DAY_HOUR_MIN
}
