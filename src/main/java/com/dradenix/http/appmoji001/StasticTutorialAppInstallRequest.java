package com.dradenix.http.appmoji001;

/**
 * Reports that an app recommended by the tutorial was installed.
 */
public class StasticTutorialAppInstallRequest extends StasticTutorialAppBaseRequest {

    public StasticTutorialAppInstallRequest(String appId, String channelId, int cityId) {
        super("appmoji001/stat/install", appId, channelId, cityId);
    }
}
