package com.dradenix.http.log;

import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import okhttp3.HttpUrl;

/**
 * An ad statistics report, posted as JSON to the path the ad names; an ad that names a whole url
 * is reported to that url's path on the app's server.
 */
public abstract class MojiAdStatBaseRequest extends MJBaseHttpRequest<MJBaseRespRc> {

    public MojiAdStatBaseRequest(String adHost) {
        super(RequestManagerCenter.getInstance().getServerUrl(pathOf(adHost)));
    }

    private static String pathOf(String adHost) {
        HttpUrl url = HttpUrl.parse(adHost);
        return url == null ? adHost : url.encodedPath();
    }
}
