package com.dradenix.http.show;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * A typhoon's map: where it is, its observed track, its forecast and its wind circles (outermost
 * first).
 */
public class TyphoonMapInfo extends MJBaseRespRc {
    public String typhoon_name;
    public double typhoon_latitude;
    public double typhoon_longitude;
    public List<TyphoonMapDetail> typhoon_point_info_list;
    public List<TyphoonForecast> typhoon_forecase_list;
    public List<WindCircle> wind_circle_list;
}
