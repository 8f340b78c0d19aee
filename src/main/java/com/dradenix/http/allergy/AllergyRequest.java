package com.dradenix.http.allergy;

import com.dradenix.http.allergy.bean.AllergyAreaQueryBean;
import com.dradenix.http.allergy.bean.AllergyMainBean;
import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Requests to the allergy server, posted as JSON.
 */
public class AllergyRequest {

    /**
     * A city's allergy forecast.
     */
    public static class Main extends MJBaseHttpRequest<AllergyMainBean> {
        public Main(long cityId) {
            super(RequestManagerCenter.getInstance().getServerUrl("allergy/main"));
            addKeyValue("city_id", cityId);
        }
    }

    /**
     * The allergy levels around a city, or around a position at a zoom level.
     */
    public static class Areas extends MJBaseHttpRequest<AllergyAreaQueryBean> {
        public Areas(long cityId) {
            super(RequestManagerCenter.getInstance().getServerUrl("allergy/areas"));
            addKeyValue("city_id", cityId);
        }

        public Areas(double lon, double lat, int zoom) {
            super(RequestManagerCenter.getInstance().getServerUrl("allergy/areas"));
            addKeyValue("lat", lat);
            addKeyValue("lon", lon);
            addKeyValue("zoom", zoom);
        }
    }

    /**
     * How unwell the user feels (0 fine .. 3 very) in a city.
     */
    public static class Feedback extends MJBaseHttpRequest<MJBaseRespRc> {
        public Feedback(int cityId, int level) {
            super(RequestManagerCenter.getInstance().getServerUrl("allergy/feedback"));
            addKeyValue("city_id", cityId);
            addKeyValue("level", level);
        }
    }
}
