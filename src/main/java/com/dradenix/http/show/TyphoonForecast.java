package com.dradenix.http.show;

/**
 * One forecast point of a typhoon; units as in TyphoonMapDetail, speed the wind (m/s).
 */
public class TyphoonForecast {
    public double latitude;
    public double longitude;
    public String level;
    public long time_stamp;
    public int center_pressure;
    public double speed;
}
