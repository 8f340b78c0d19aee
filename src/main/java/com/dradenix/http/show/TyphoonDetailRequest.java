package com.dradenix.http.show;

import com.dradenix.http.show.entity.TyphoonDetail;
import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;

/**
 * Asks the typhoon server for a typhoon's track and forecast; with the user's position and city
 * its words tell how the typhoon concerns them.
 */
public class TyphoonDetailRequest extends MJBaseHttpRequest<TyphoonDetail> {

    public TyphoonDetailRequest(String code) {
        super(RequestManagerCenter.getInstance().getServerUrl("typhoon/detail"));
        addKeyValue("code", code);
    }

    public TyphoonDetailRequest(String code, double lon, double lat, String cityName) {
        this(code);
        addKeyValue("lat", lat);
        addKeyValue("lon", lon);
        if (cityName != null) {
            addKeyValue("city", cityName);
        }
    }
}
