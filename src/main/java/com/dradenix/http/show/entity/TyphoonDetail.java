package com.dradenix.http.show.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * A typhoon's track and forecast; draf is the words shown above the map.
 */
public class TyphoonDetail extends MJBaseRespRc {
    public String typhoon_code;
    public String typhoon_name;
    public String draf;
    public List<TyphoonTrack> tracks;
    public List<TyphoonForecastInfo> forecasts;
}
