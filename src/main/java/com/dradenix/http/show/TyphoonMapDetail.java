package com.dradenix.http.show;

/**
 * One observed point of a typhoon's track: level is the typhoon type (TD, TS, STS, TY, STY,
 * SuperTY), winds in m/s, pressure in hPa, speed in km/h.
 */
public class TyphoonMapDetail {
    public double latitude;
    public double longitude;
    public String level;
    public long time;
    public double center_wind_power;
    public int center_pressure;
    public double speed;
}
