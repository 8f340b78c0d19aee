/*
 * Each load first cancels any request in flight and clears the stored feed data, so at most one
 * request runs at a time. The first load's answer goes to EventBus subscribers and its failure to
 * showLoadingFail. Later loads send their answers to showFeedMarker and fail silently.
 */
package com.dradenix.mjweather.shorttimedetail.view;

import com.dradenix.http.rdimg.ShortFeedRequest;
import com.dradenix.http.rdimg.ShortFeedResp;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.mapbox.mapboxsdk.geometry.LatLng;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads the users' weather reports shown by the short-time map's feed mode. The first load shows
 * a loading dialog and posts its reports on the EventBus; moves of the map then reload them for
 * the new place.
 */
public class FeedMapPresenter {

    private final FeedmapCallback callback;
    private ShortFeedResp.Data feedData;
    private ShortFeedRequest request;

    public FeedMapPresenter(FeedmapCallback callback) {
        this.callback = callback;
    }

    public void loadFeedMarkers(LatLng latLng, double zoom) {
        callback.showLoading();
        load(latLng, zoom, true);
    }

    public void updateFeedMarkers(LatLng latLng, double zoom) {
        load(latLng, zoom, false);
    }

    public void setFeedData(ShortFeedResp.Data data) {
        feedData = data;
    }

    /**
     * Also called by load, so a new position drops the previous answer and request.
     */
    public void reset() {
        feedData = null;
        if (request != null) {
            request.cancelRequest();
            request = null;
        }
    }

    private void load(LatLng latLng, double zoom, final boolean first) {
        reset();
        request = new ShortFeedRequest(latLng.getLatitude(), latLng.getLongitude(), zoom);
        request.execute(new MJHttpCallback<ShortFeedResp>() {
            @Override
            protected void onSuccess(ShortFeedResp result) {
                if (first) {
                    // A null data is replaced by an empty Data, so subscribers get an object to
                    // read.
                    EventBus.getDefault().post(result.data != null ? result.data : new ShortFeedResp.Data());
                } else {
                    callback.showFeedMarker(result);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                // Only a failed first load is reported; a failed update reaches no callback.
                if (first) {
                    callback.showLoadingFail();
                }
            }
        });
    }

    public interface FeedmapCallback {
        void showLoading();

        void showLoadingFail();

        void showFeedMarker(ShortFeedResp data);
    }
}
