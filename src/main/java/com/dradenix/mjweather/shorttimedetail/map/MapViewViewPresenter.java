/*
 * Drives the map screen by turning view requests into asynchronous work and routing the results
 * back to a view that it holds only weakly. The constructor registers itself with the view and
 * builds the location manager and reverse-geocode listener, so both exist before any
 * getAddressFromLatlng call. Zoom and geocode results reach the view only while it is at least
 * RESUMED. Service events only need the view to still exist. Tile results go to radarLiveData for
 * the view to observe, and an empty response is posted there on failure.
 */
package com.dradenix.mjweather.shorttimedetail.map;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.rdimg.TileJsonRequest;
import com.dradenix.http.rdimg.TileJsonResp;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.MJOnReGeoCodeSearchListener;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.location.geo.MJReGeoCodeQuery;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.mjweather.shorttimedetail.model.EventModel;
import com.dradenix.mjweather.shorttimedetail.model.ShortDateModel;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class MapViewViewPresenter implements MapViewContracts.IMapViewPresenter {


    @Override
    public void getAddressFromLatlng(LatLng latLng) {
        // When the view is not resumed no query is started, so neither geocode callback will fire
        // for this request.
        if (isViewActive()) {
            MJLatLonPoint latLonPoint = new MJLatLonPoint(latLng.getLatitude(), latLng.getLongitude());
            MJReGeoCodeQuery query = new MJReGeoCodeQuery(latLonPoint, 0);
            // The result arrives through reGeoSearchListener, built in initLocation.
            locationManager.startReGeoQuery(getView().getContext().getApplicationContext(), query, reGeoSearchListener);
        }
    }


    @Override
    @Nullable
    public MJLocation getMyPosition() {
        // Stays null when the view is gone, and may also be null if no history location exists for
        // the AMAP source; callers must handle null.
        MJLocation location = null;
        if (getView()!=null) {
            location= HistoryLocationHelper.getHistoryLocation(getView().getContext(), MJLocationSource.AMAP_LOCATION);
        }

        MJLogger.d("syf", "myposition isempty:" + (location == null));
        return location;
    }

    private MapViewModel mapViewModel = new MapViewModel();

    /**
     * Held weakly so the presenter does not keep a destroyed view alive; every get() may return
     * null.
     */
    private WeakReference<MapViewContracts.IMapView> viewRef;

    @Override
    public MutableLiveData<TileJsonResp> getRadarLiveData() {
        return radarLiveData;
    }

    /**
     * Filled only by requestTile; postValue is used because the HTTP callbacks need not run on the
     * main thread.
     */
    private MutableLiveData<TileJsonResp> radarLiveData = new MutableLiveData<>();
    private MJLocationManager locationManager;
    private MJOnReGeoCodeSearchListener reGeoSearchListener;


    public MapViewViewPresenter(MapViewContracts.IMapView iMapView) {
        viewRef = new WeakReference<>(iMapView);
        iMapView.setPresenter(this);
        initLocation();
    }


    @Override
    public void requestInitZoom(double lat, double lon) {
        MJLogger.d("syf", "requestInitZoom");
        // subscribeOn(io) runs the model's work off the main thread, and observeOn(mainThread)
        // delivers the zoom on the UI thread where the view may be touched.
        mapViewModel.getFirstZoom(AppDelegate.getAppContext())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe((shortMapZoom) -> {
                    if (isViewActive()) {
                        // The zoom is handed to the view before initMapZoomAndCenter runs, and
                        // only if the view is still resumed when the result arrives.
                        getView().initMapZoom(shortMapZoom);
                        getView().initMapZoomAndCenter();
                    }
                });
    }

    @Override
    public void requestShortService(AreaInfo areaInfo) {
        // Captured as a final value for the callback; a null areaInfo becomes city id -1.
        final int cityId = areaInfo != null ? areaInfo.cityId : -1;

        OperationEventManager.getInstance().requestEventUpdate(areaInfo, OperationEventPage.P_SHORT_DETAIL.getPageStr(), new OperationEventUpdateListener() {
            @Override
            public void onSuccess() {
                // Only checks that the view still exists, not its lifecycle state, unlike the zoom
                // and geocode paths.
                MapViewContracts.IMapView view = viewRef.get();
                if (view != null) {
                    // A null result means nothing is shown and the view is left as it was.
                    EventModel checkResult = ShortDateModel.Companion.checkResult(cityId);
                    if (checkResult != null) {
                        view.updateServiceView(checkResult);
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void requestTile() {
        TileJsonRequest request = new TileJsonRequest();
        request.execute(new MJHttpCallback<TileJsonResp>() {
            @Override
            protected void onSuccess(TileJsonResp output) {
                MJLogger.i("MapViewViewPresenter", "requestTile onSuccess ");
                // Any exception while building the log line is caught and logged, so it cannot
                // stop the postValue below.
                try {
                    MJLogger.i("MapViewViewPresenter", "" + output.metadata_json);
                } catch (Exception e) {
                    MJLogger.e("MapViewViewPresenter", e);
                }
                radarLiveData.postValue(output);
            }

            @Override
            protected void onFailed(MJException e) {
                // A fresh empty response is posted so that observers still receive a value after a
                // failed request.
                TileJsonResp tileJsonResp = new TileJsonResp();
                radarLiveData.postValue(tileJsonResp);
                MJLogger.i("MapViewViewPresenter", "requestTile onFailed ");
            }
        });
    }


    private boolean isViewActive() {
        // RESUMED or later counts as active; STARTED or CREATED views get no results.
        return getView() != null && getView().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    @Nullable
    private MapViewContracts.IMapView getView() {
        return viewRef.get();
    }


    private void initLocation() {
        locationManager = new MJLocationManager();
        // Success needs rCode 1000 and a non-null result; any other code or a null result goes to
        // onGeoFail, and nothing is delivered when the view is not resumed.
        reGeoSearchListener = (regeocode, rCode) -> {
            if (isViewActive()) {
                if (rCode == 1000 && regeocode != null) {
                    getView().onGeoSuccess(regeocode, rCode);
                } else {
                    getView().onGeoFail();
                }
            }
        };
    }


}
