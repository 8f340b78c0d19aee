package com.dradenix.mjweather.start_time;

/**
 * Process start costs read by the startup-time reports. Each holds the milliseconds the process
 * spent before the main activity's onCreate; -1 means not measured (the report then sends -1)
 * and -2 means already reported.
 */
public class StartTimeHolder {
    public static long sStartTime = -1L;
    public static long sStartTimeSplash = -1L;
}
