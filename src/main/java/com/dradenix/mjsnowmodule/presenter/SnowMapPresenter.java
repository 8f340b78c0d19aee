/*
 * Fetches the snow detail for a map position and zoom and hands it to the SnowCallback given at
 * construction, passing the caller's showSnowLocation flag through unchanged. Failures are only
 * logged, so the callback hears only of successful loads.
 */
package com.dradenix.mjsnowmodule.presenter;

import com.dradenix.http.snow.SnowDetailRequest;
import com.dradenix.http.snow.bean.SnowDetailResp;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.log.MJLogger;

/**
 * Loads the snow shown by the short-time map's snow mode.
 */
public class SnowMapPresenter {

    private final SnowCallback callback;

    public SnowMapPresenter(SnowCallback callback) {
        this.callback = callback;
    }

    /**
     * @param showSnowLocation whether the map should then move to the snow
     */
    public void loadSnowData(double lat, double lon, int zoom, final boolean showSnowLocation) {
        new SnowDetailRequest(lat, lon, zoom).execute(new MJHttpCallback<SnowDetailResp>() {
            @Override
            protected void onSuccess(SnowDetailResp result) {
                // The flag comes back with the result so the receiver knows whether this load
                // should move the map.
                callback.loadSnowDataSuccess(result, showSnowLocation);
            }

            @Override
            protected void onFailed(MJException e) {
                // The callback gets nothing on failure, so a caller waiting on it sees no answer.
                MJLogger.e("SnowMapPresenter", e);
            }
        });
    }

    public interface SnowCallback {
        void loadSnowDataSuccess(SnowDetailResp detail, boolean showSnowLocation);
    }
}
