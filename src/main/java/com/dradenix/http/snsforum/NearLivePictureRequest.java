package com.dradenix.http.snsforum;

/**
 * The pictures taken near a place, nearest first, with the banners of the nearby list.
 */
public class NearLivePictureRequest extends AbsWaterFallPictureRequest {

    public NearLivePictureRequest(double lat, double lon, int page, int limit) {
        super("snsforum/json/liveview/near", page, limit);
        addKeyValue("lat", lat);
        addKeyValue("lon", lon);
    }
}
