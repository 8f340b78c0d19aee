/*
 * Each load sends one request and reports its result through the TyphoonMapCallBack given to the
 * constructor: a success, a plain failure, or netWorkError when isNetworkError matches. No request
 * is kept or cancelled here, so several loads can be in flight at once. The wind circle methods
 * pass through to WindCircleDrawer.
 */
package com.dradenix.mjweather.typhoon.newversion.presenter;

import android.graphics.Bitmap;

import com.dradenix.http.show.TyphoonConditionRequest;
import com.dradenix.http.show.TyphoonDetailRequest;
import com.dradenix.http.show.entity.TyphoonCondition;
import com.dradenix.http.show.entity.TyphoonDetail;
import com.dradenix.http.show.entity.TyphoonTrack;
import com.dradenix.mjweather.typhoon.presenter.WindCircleDrawer;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngQuad;

import java.util.List;

/**
 * Loads the typhoon page's data and draws wind circles. A failure without network reaches
 * netWorkError with the request's flag: the condition type (1, 2, 3), DETAIL or HISTORY.
 */
public class TyphoonMapPresenter {

    /**
     * Flags for netWorkError, kept apart from the condition types so a detail or history failure
     * can be told from a condition one.
     */
    public static final int DETAIL = 100;
    public static final int HISTORY = 101;

    private final TyphoonMapCallBack callBack;

    public TyphoonMapPresenter(TyphoonMapCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The type is sent with the request and handed back with every result, so loads of several
     * types can run side by side and their answers be told apart.
     */
    public void getTyphoonCondition(final int type, int year, double lon, double lat) {
        new TyphoonConditionRequest(type, year, lon, lat).execute(new MJHttpCallback<TyphoonCondition>() {
            @Override
            protected void onSuccess(TyphoonCondition result) {
                callBack.loadTyphoonConditionSuccess(type, result);
            }

            @Override
            protected void onFailed(MJException e) {
                if (isNetworkError(e)) {
                    callBack.netWorkError(type);
                } else {
                    callBack.loadTyphoonConditionFailed(type);
                }
            }
        });
    }

    /**
     * Loads an active typhoon's detail for the given position and city name.
     */
    public void getTyphoonDetailInfo(double lon, double lat, String code, String cityName) {
        new TyphoonDetailRequest(code, lon, lat, cityName).execute(new MJHttpCallback<TyphoonDetail>() {
            @Override
            protected void onSuccess(TyphoonDetail result) {
                callBack.loadTyphoonDetailSuccess(result);
            }

            @Override
            protected void onFailed(MJException e) {
                if (isNetworkError(e)) {
                    callBack.netWorkError(DETAIL);
                } else {
                    callBack.loadTyphoonDetailFailed();
                }
            }
        });
    }

    /**
     * A history load sends only the code, and its failures report HISTORY instead of DETAIL.
     */
    public void getHistoryTyphoonDetailInfo(String code) {
        new TyphoonDetailRequest(code).execute(new MJHttpCallback<TyphoonDetail>() {
            @Override
            protected void onSuccess(TyphoonDetail result) {
                callBack.loadHistoryTyphoonSuccess(result);
            }

            @Override
            protected void onFailed(MJException e) {
                if (isNetworkError(e)) {
                    callBack.netWorkError(HISTORY);
                } else {
                    callBack.loadHistoryTyphoonFailed();
                }
            }
        });
    }

    /**
     * The wind circles of a track point (innermost first), framed by the last one.
     */
    public Bitmap getCanvasBit(List<TyphoonTrack.WindCircles> circles) {
        // Returns null when there are no circles to draw.
        if (circles == null || circles.isEmpty()) {
            return null;
        }
        // draw gets the whole list plus its last element as the frame; with a single circle, that
        // circle is also the frame.
        return WindCircleDrawer.draw(circles, circles.get(circles.size() - 1));
    }

    /**
     * The map corners for a wind circle bitmap, computed by WindCircleDrawer from a frame circle
     * and the centre. getCanvasBit frames with the list's last circle.
     */
    public LatLngQuad getBitmapBounds(TyphoonTrack.WindCircles frame, LatLng center) {
        return WindCircleDrawer.bounds(frame, center);
    }

    /**
     * NO_NETWORK and NET_FAIL both count as network errors; any other code is a plain failure.
     */
    static boolean isNetworkError(MJException e) {
        return e.getCode() == MJException.NO_NETWORK || e.getCode() == MJException.NET_FAIL;
    }

    public interface TyphoonMapCallBack {
        void loadTyphoonConditionSuccess(int statusType, TyphoonCondition condition);

        void loadTyphoonConditionFailed(int statusType);

        void loadTyphoonDetailSuccess(TyphoonDetail detail);

        void loadTyphoonDetailFailed();

        void loadHistoryTyphoonSuccess(TyphoonDetail detail);

        void loadHistoryTyphoonFailed();

        void netWorkError(int operatorFlag);
    }
}
