/*
 * Serves the typhoon map page through TyphoonMapCallBack. It reads the typhoon's name and number
 * from the opening intent, fetches the map data with TyphoonMapInfoRequest, and sends a failure
 * either to netWorkError or to loadTyphoonMapFailed. Drawing the wind-circle picture and placing
 * it on the map are left to WindCircleDrawer.
 */
package com.dradenix.mjweather.typhoon.presenter;

import android.content.Intent;
import android.graphics.Bitmap;

import com.dradenix.http.show.TyphoonMapInfo;
import com.dradenix.http.show.TyphoonMapInfoRequest;
import com.dradenix.http.show.WindCircle;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngQuad;

import java.util.List;

/**
 * Loads a typhoon's map for the map page and draws its wind circles.
 */
public class TyphoonMapPresenter {

    private final TyphoonMapCallBack callBack;

    public TyphoonMapPresenter(TyphoonMapCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Hands the typhoon's name and number that opened the page to the page.
     */
    public void getIntentInfo(Intent intent) {
        if (intent != null) {
            // The extras are passed on as read and are null when absent; nothing is sent at all
            // when the intent is null.
            callBack.loadIntentInfo(intent.getStringExtra("typhoonName"), intent.getStringExtra("typhoonNum"));
        }
    }

    public void getTyphoonMapInfo(String typhoonId) {
        new TyphoonMapInfoRequest(typhoonId).execute(new MJHttpCallback<TyphoonMapInfo>() {
            @Override
            protected void onSuccess(TyphoonMapInfo result) {
                callBack.loadTyphoonMapSuccess(result);
            }

            @Override
            protected void onFailed(MJException e) {
                // Only the no-network and net-fail codes count as network errors; every other code
                // goes to loadTyphoonMapFailed.
                if (e.getCode() == MJException.NO_NETWORK || e.getCode() == MJException.NET_FAIL) {
                    callBack.netWorkError();
                } else {
                    callBack.loadTyphoonMapFailed();
                }
            }
        });
    }

    /**
     * The wind circles (outermost first), framed by the first one.
     */
    public Bitmap getCanvasBit(List<WindCircle> circles) {
        return WindCircleDrawer.draw(circles);
    }

    /**
     * Pass the same first circle that getCanvasBit frames, so the quad fits the picture: at one
     * kilometre a pixel, a centre at y 200 in a 500-high frame puts the top 200 km north and the
     * bottom 300 km south.
     */
    public LatLngQuad getBitmapBounds(WindCircle frame, LatLng center) {
        return WindCircleDrawer.bounds(frame, center);
    }

    public interface TyphoonMapCallBack {
        void loadIntentInfo(String typhoonInfo, String typhoonId);

        void loadTyphoonMapSuccess(TyphoonMapInfo typhoonMapInfo);

        void loadTyphoonMapFailed();

        void netWorkError();
    }
}
