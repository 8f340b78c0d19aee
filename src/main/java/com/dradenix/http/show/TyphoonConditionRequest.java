package com.dradenix.http.show;

import com.dradenix.http.show.entity.TyphoonCondition;
import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;

/**
 * Asks the typhoon server for the years with typhoons (type 1), the typhoons of a year (type 2) or
 * the active typhoons near a position (type 3).
 */
public class TyphoonConditionRequest extends MJBaseHttpRequest<TyphoonCondition> {

    public TyphoonConditionRequest(int type, int year, double lon, double lat) {
        super(RequestManagerCenter.getInstance().getServerUrl(type == 1 ? "typhoon/years" : type == 2 ? "typhoon/list" : "typhoon/active"));
        if (type == 2) {
            addKeyValue("year", year);
        } else if (type != 1) {
            addKeyValue("lat", lat);
            addKeyValue("lon", lon);
        }
    }
}
