package com.dradenix.http.snsforum;

/**
 * The new pictures of a city (cat is its name).
 */
public class CityNewPictureRequest extends AbsWaterFallPictureRequest {

    public CityNewPictureRequest(long id, int page, int limit, String cat) {
        super("snsforum/json/liveview/city_new", page, limit);
        addKeyValue("city_id", String.valueOf(id));
        addKeyValue("cat", cat);
    }
}
