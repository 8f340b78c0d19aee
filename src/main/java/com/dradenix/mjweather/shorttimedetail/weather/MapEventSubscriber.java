package com.dradenix.mjweather.shorttimedetail.weather;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.shorttimedetail.model.EventModel;
import com.dradenix.mjweather.shorttimedetail.model.MapMode;

/**
 * Receives map events. WeatherViewPresenter reacts to marker moves only while the map is in
 * MapMode.RADAR.
 */
public interface MapEventSubscriber {
    /**
     * 雷达服务更新事件
     *
     * @param serviceModel 服务模型
     */
    void onServiceDataLoad(EventModel serviceModel);

    /**
     * 地图模式修改事件
     *
     * @param mapMode 地图模式
     */

    void onMapModeChange(MapMode mapMode);

    /**
     * 地图点击后位置修改事件
     *
     * @param point
     * @param markerText
     * @param markerDes
     * @param isXiaoMi
     * @param citysBean
     */
    void onMapClickedMarkerPositionChange(LatLng point, String markerText, String markerDes, boolean isXiaoMi, AreaInfo citysBean);
}
