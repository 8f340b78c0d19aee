package com.dradenix.http.show.entity;

import com.dradenix.http.show.WindCircle;

import java.util.List;

/**
 * One observed point of a typhoon: typhoon_type TD, TS, STS, TY, STY or SuperTY, wind in m/s,
 * pressure in hPa, move speed in km/h, and its wind circles (innermost first).
 */
public class TyphoonTrack {
    public double lat;
    public double lon;
    public String typhoon_type;
    public long update_time;
    public double cent_speed;
    public int mslp;
    public double move_speed;
    public String move_direction;
    public List<WindCircles> wind_circles;

    public static class WindCircles extends WindCircle {
    }
}
