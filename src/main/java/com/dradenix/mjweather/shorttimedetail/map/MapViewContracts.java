/*
 * Defines the three roles of the short-term map screen. The view is lifecycle-aware and receives
 * zoom, tile, service-event and reverse-geocode results. The model yields the first zoom
 * asynchronously as a Single. The presenter is what the view calls to start those requests. The
 * view gets its presenter through setPresenter, and results come back from the presenter through
 * the view callbacks or through the radar LiveData.
 */
package com.dradenix.mjweather.shorttimedetail.map;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.rdimg.TileJsonResp;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.geo.MJReGeoCodeResult;
import com.dradenix.mjweather.shorttime.entity.ShortMapZoom;
import com.dradenix.mjweather.shorttimedetail.model.EventModel;

import io.reactivex.Single;

public class MapViewContracts {


    /**
     * The view extends LifecycleOwner so a presenter can check its lifecycle state before pushing
     * results into it.
     */
    public interface IMapView extends LifecycleOwner {


        /**
         * 给mapbox 设置presneter
         */
        void setPresenter(IMapViewPresenter viewPresenter);

        /**
         * 设置mapbox概览
         */
        void initMapZoom(ShortMapZoom shortMapZoom);

        /**
         * 初始化地图
         */
        void initMapZoomAndCenter();

        /**
         * 获取上下文
         */
        Context getContext();

        void updateServiceView(EventModel headerModel);

        void addTile(TileJsonResp resp);

        /**
         * rCode is passed through as the geocode listener received it.
         */
        void onGeoSuccess(MJReGeoCodeResult regeocode, int rCode);

        void onGeoFail();

    }

    public interface IMapViewModel {
        /**
         * 第一次进入地图的zoom
         */
        Single<ShortMapZoom> getFirstZoom(Context context);
    }

    public interface IMapViewPresenter {


        void requestInitZoom(double lat, double lon);

        void requestTile();


        void requestShortService(AreaInfo areaInfo);


        MutableLiveData<TileJsonResp> getRadarLiveData();


        MJLocation getMyPosition();


        void getAddressFromLatlng(LatLng latLng);

    }
}
