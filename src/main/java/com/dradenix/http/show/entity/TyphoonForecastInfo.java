package com.dradenix.http.show.entity;

/**
 * One forecast point of a typhoon; units as in TyphoonTrack, speed the wind (m/s).
 */
public class TyphoonForecastInfo {
    public double lat;
    public double lon;
    public String typhoon_type;
    public long update_time;
    public double speed;
    public int mslp;
}
