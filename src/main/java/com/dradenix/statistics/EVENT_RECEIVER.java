package com.dradenix.statistics;

/**
 * Who else an event goes to besides the event log: AD_MONITOR is an ad's monitor (the value is
 * a JSON object whose "url" the event is reported to).
 */
public enum EVENT_RECEIVER {
    AD_MONITOR
}
