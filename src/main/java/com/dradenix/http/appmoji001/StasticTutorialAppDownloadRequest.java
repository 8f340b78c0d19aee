package com.dradenix.http.appmoji001;

/**
 * Reports that an app recommended by the tutorial started downloading.
 */
public class StasticTutorialAppDownloadRequest extends StasticTutorialAppBaseRequest {

    public StasticTutorialAppDownloadRequest(String appId, String channelId, int cityId) {
        super("appmoji001/stat/download", appId, channelId, cityId);
    }
}
