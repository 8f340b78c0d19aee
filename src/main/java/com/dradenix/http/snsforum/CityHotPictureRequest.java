package com.dradenix.http.snsforum;

/**
 * The hot pictures of a city (cat is its name).
 */
public class CityHotPictureRequest extends AbsWaterFallPictureRequest {

    public CityHotPictureRequest(long id, int page, int limit, String cat) {
        super("snsforum/json/liveview/city_hot", page, limit);
        addKeyValue("city_id", String.valueOf(id));
        addKeyValue("cat", cat);
    }
}
