package com.dradenix.statistics;

/**
 * Times how long the main weather page and the daily detail stay visible and reports each span
 * as an event when it ends; a move to the background ends the open spans.
 */
public class FunctionStat {

    private static final FunctionStat INSTANCE = new FunctionStat();

    private long mMainStart;
    private long mDetailStart;
    private boolean mForeground = true;

    public static FunctionStat instance() {
        return INSTANCE;
    }

    public synchronized void stayMain(boolean start) {
        mMainStart = span(start, mMainStart, EVENT_TAG.LENGTH_OF_STAY, "main");
    }

    public synchronized void stayDetail(boolean start) {
        mDetailStart = span(start, mDetailStart, EVENT_TAG.WEATHER_DETAIL_STAY_TIME, "");
    }

    public void slideWeather(boolean down) {
        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_SLIDE, down ? "1" : "0");
    }

    public synchronized void setForeground(boolean foreground) {
        if (mForeground && !foreground) {
            stayMain(false);
            stayDetail(false);
        }
        mForeground = foreground;
    }

    private long span(boolean start, long startTime, EVENT_TAG tag, String value) {
        long now = System.currentTimeMillis();
        if (start) {
            return startTime > 0 ? startTime : now;
        }
        if (startTime > 0) {
            EventManager.getInstance().notifEvent(tag, value, now - startTime);
        }
        return 0;
    }
}
