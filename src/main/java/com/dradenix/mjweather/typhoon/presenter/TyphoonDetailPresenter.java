package com.dradenix.mjweather.typhoon.presenter;

import android.graphics.Bitmap;

import com.dradenix.http.show.WindCircle;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

/**
 * Wind circles and distances for a typhoon's card.
 */
public class TyphoonDetailPresenter {

    private final TyphoonDetailCallBack callBack;

    public TyphoonDetailPresenter(TyphoonDetailCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The point distanceKm from latLng along a bearing (0 north, 90 east, 180 south, 270 west).
     */
    public LatLng getLatlng(double distanceKm, LatLng latLng, int bearing) {
        return WindCircleDrawer.offset(distanceKm, latLng, bearing);
    }

    /**
     * The wind circles (outermost first), framed by the first one.
     */
    public Bitmap getCanvasBit(List<WindCircle> circles) {
        return WindCircleDrawer.draw(circles);
    }

    public interface TyphoonDetailCallBack {
        void loadTyphoonLiveSuccess();

        void loadTyphoonLiveFailed();
    }
}
