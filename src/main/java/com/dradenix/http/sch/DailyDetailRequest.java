package com.dradenix.http.sch;

import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;

/**
 * Asks for the almanac (and the star sign's reading) of a day of a city.
 */
public class DailyDetailRequest extends MJBaseHttpRequest<DailyDetailEntity> {

    public DailyDetailRequest(int needCalendar, int needConstellation, String constellationId, long date, String cityId) {
        super(RequestManagerCenter.getInstance().getServerUrl("sch/daily_detail"));
        addKeyValue("calendar", needCalendar);
        addKeyValue("constellation", needConstellation);
        addKeyValue("constellation_id", constellationId);
        addKeyValue("date", date);
        addKeyValue("city_id", cityId);
    }
}
