package com.dradenix.mjweather.shorttimedetail.view;

import com.dradenix.tool.log.MJLogger;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Judges the radar frames against the seek bar's four hours: with forecast frames it shows two and
 * a half hours before now and one and a half after, without them the four hours up to now.
 */
public class RadarPresenter {

    public enum RADAR_STATUS {
        NOT_FILL_DATA,
        NORMAL,
        PART_OF_THE_FORECAST_DATA_MISSING,
        ALL_OF_THE_FORECAST_DATA_MISSING,
        PART_OF_THE_PAST_DATA_MISSING,
        /**
         * The newest frame is too old: the radar is late.
         */
        OTHER
    }

    private static final long MINUTE = 60 * 1000L;
    private static final long TRACK = 240 * MINUTE;
    private static final long PAST_WITH_FORECAST = 150 * MINUTE;
    private static final long FORECAST = 90 * MINUTE;
    /**
     * A little more than one frame (6 minutes) of slack at each end.
     */
    private static final long SLACK = 10 * MINUTE;
    private static final long LATE = 30 * MINUTE;

    public Date startDate;
    public Date endDate;
    private RADAR_STATUS radarStatus = RADAR_STATUS.NOT_FILL_DATA;
    private float missingRatio;
    private List<Integer> timeList;

    /**
     * @param timeStrs the frames' times, yyyyMMddHHmm, in any order
     * @param indexes  the frames' indexes, oldest first
     */
    public void setTimeData(String[] timeStrs, int[] indexes) {
        Date start = null;
        Date end = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
        for (String timeStr : timeStrs) {
            try {
                Date date = format.parse(new BigDecimal(timeStr.trim()).toBigInteger().toString());
                if (start == null || date.before(start)) {
                    start = date;
                }
                if (end == null || date.after(end)) {
                    end = date;
                }
            } catch (ParseException | RuntimeException e) {
                MJLogger.e("RadarPresenter", "bad radar time " + timeStr);
            }
        }
        startDate = start;
        endDate = end;
        if (start == null) {
            return;
        }
        timeList = new ArrayList<>(indexes.length);
        for (int index : indexes) {
            timeList.add(index);
        }
        long now = System.currentTimeMillis();
        missingRatio = 0;
        if (end.getTime() < now - LATE) {
            radarStatus = RADAR_STATUS.OTHER;
        } else if (end.getTime() > now + SLACK) {
            if (start.getTime() > now - PAST_WITH_FORECAST + SLACK) {
                radarStatus = RADAR_STATUS.PART_OF_THE_PAST_DATA_MISSING;
            } else if (end.getTime() >= now + FORECAST - SLACK) {
                radarStatus = RADAR_STATUS.NORMAL;
            } else {
                radarStatus = RADAR_STATUS.PART_OF_THE_FORECAST_DATA_MISSING;
                missingRatio = (float) (now + FORECAST - end.getTime()) / TRACK;
            }
        } else if (start.getTime() > now - TRACK + SLACK) {
            radarStatus = RADAR_STATUS.PART_OF_THE_PAST_DATA_MISSING;
        } else {
            radarStatus = RADAR_STATUS.ALL_OF_THE_FORECAST_DATA_MISSING;
        }
    }

    public RADAR_STATUS getRadarStatus() {
        return radarStatus;
    }

    /**
     * The share of the track at its end that has no forecast frames.
     */
    public float getMissingRatio() {
        return missingRatio;
    }

    /**
     * The frames' indexes, oldest first; null before any data.
     */
    public List<Integer> getTimeList() {
        return timeList;
    }
}
