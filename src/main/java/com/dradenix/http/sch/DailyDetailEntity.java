package com.dradenix.http.sch;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * The almanac of a day for the daily detail page, and where it comes from.
 */
public class DailyDetailEntity extends MJBaseRespRc {
    public CalendarBean calendar;
    public String source;

    public static class CalendarBean {
        public String day;
        public String lunar_day;
        public int week_day;
        public String special_day;
        public String suitable;
        public String bogey;
    }
}
