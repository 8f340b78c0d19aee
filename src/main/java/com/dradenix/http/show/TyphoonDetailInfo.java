package com.dradenix.http.show;

import java.io.Serializable;
import java.util.List;

/**
 * One typhoon as its card shows it: where it and the user are, the alert texts and its wind
 * circles (outermost first).
 */
public class TyphoonDetailInfo implements Serializable {
    public String typhoon_num;
    public String typhoon_name;
    public double typhoon_latitude;
    public double typhoon_longitude;
    public double user_latitude;
    public double user_longitude;
    /**
     * Seconds or milliseconds.
     */
    public long update_time;
    public String typhoon_desc;
    public String typhoo_oper_desc;
    public List<WindCircle> wind_circle_list;
}
