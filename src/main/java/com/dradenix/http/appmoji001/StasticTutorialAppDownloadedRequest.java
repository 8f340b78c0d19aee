package com.dradenix.http.appmoji001;

/**
 * Reports that an app recommended by the tutorial finished downloading.
 */
public class StasticTutorialAppDownloadedRequest extends StasticTutorialAppBaseRequest {

    public StasticTutorialAppDownloadedRequest(String appId, String channelId, int cityId) {
        super("appmoji001/stat/downloaded", appId, channelId, cityId);
    }
}
