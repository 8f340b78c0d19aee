/*
 * Records one typhoon's identity and every Mapbox object drawn for it, so they can be removed as a
 * group. The icon and name are tracked by layer, source and image keys, alongside a rotation
 * animator, a wind-circle raster layer and image source, forecast line layers, markers and track
 * polylines. clean removes whichever of these are set, stops the animator and then calls
 * cleanData. cleanData alone drops the references without touching the map. Two beans are equal
 * when their typhoonCode matches, ignoring case.
 */
package com.dradenix.mjweather.typhoon.newversion.bean;

import android.animation.ValueAnimator;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.sources.ImageSource;
import com.dradenix.http.show.entity.TyphoonTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * @Des: 台风信息
 * @File: com.dradenix.mjweather.typhoon.newversion.bean.TyphoonViewBean.java
 */
public class TyphoonViewBean {

    public String typhoonCode;
    public String typhoonName;

    /**
     * clean removes its listeners before cancelling, so cancel's end callbacks do not reach them.
     */
    public ValueAnimator typhoonIconRotationAnimator;
    public RasterLayer windLayer;
    public ImageSource windIMGSource;
    public List<LineLayer> forecastLineLayers = new ArrayList<>();//预测线图层
    public List<Marker> mAllMarker = new ArrayList<>();
    public List<Polyline> trackPolylines = new ArrayList<>();
    public LatLng lastLatLng = null;
    public TyphoonTrack frontTyphoonDetail = null;


    public void clean(MapboxMap map) {
        // With no map nothing is removed and cleanData is not called, so every reference is kept
        // for a later clean.
        if (map == null) {
            return;
        }
        //台风图标的相关信息
        if (typhoonIconLayerKey != null) {
            // Each layer is removed before the source it draws from, since a style source still
            // used by a layer cannot be removed.
            map.removeLayer(typhoonIconLayerKey);
        }
        if (!TextUtils.isEmpty(typhoonIconSourceKey)) {
            map.removeSource(typhoonIconSourceKey);
        }
        if (!TextUtils.isEmpty(typhoonIconIMGKey)) {
            map.removeImage(typhoonIconIMGKey);
        }
        // The animator is stopped and its listeners detached so it no longer drives the removed
        // icon.
        if (typhoonIconRotationAnimator != null) {
            typhoonIconRotationAnimator.removeAllListeners();
            typhoonIconRotationAnimator.cancel();
        }

        //风圈信息
        if (windLayer != null) {
            map.removeLayer(windLayer);
        }
        if (windIMGSource != null) {
            map.removeSource(windIMGSource);
        }

        //预测线
        for (LineLayer tempLayer : forecastLineLayers) {
            map.removeLayer(tempLayer);
        }
        //台风点标
        for (Marker marker : mAllMarker) {
            map.removeMarker(marker);
        }
        //台风名字的图标
        if (typhoonNameLayerKey != null) {
            map.removeLayer(typhoonNameLayerKey);
        }
        if (!TextUtils.isEmpty(typhoonNameSourceKey)) {
            map.removeSource(typhoonNameSourceKey);
        }
        if (!TextUtils.isEmpty(typhoonNameIMGKey)) {
            map.removeImage(typhoonNameIMGKey);
        }
        //移除轨迹线
        for (Polyline polyline : this.trackPolylines) {
            map.removePolyline(polyline);
        }
        // References are dropped only after the loops above have used the lists to remove every
        // object.
        cleanData();
    }

    /**
     * typhoonCode and typhoonName are not cleared, so the bean still identifies the same typhoon
     * and can be filled again.
     */
    public void cleanData() {
        trackPolylines.clear();
        typhoonIconIMGKey = null;
        typhoonIconSourceKey = null;
        typhoonIconLayerKey = null;
        typhoonIconRotationAnimator = null;
        windLayer = null;
        windIMGSource = null;
        forecastLineLayers.clear();
        mAllMarker.clear();
        typhoonNameIMGKey = null;
        typhoonNameSourceKey = null;
        typhoonNameLayerKey = null;
        lastLatLng = null;
        frontTyphoonDetail = null;
    }

    public String typhoonIconIMGKey;//当前的台风图标key
    public String typhoonIconSourceKey;//当前的台风图标的SourceKey
    public String typhoonIconLayerKey;//当前的台风图标的LayerKey

    public String typhoonNameIMGKey;
    public String typhoonNameSourceKey;
    public String typhoonNameLayerKey;


    @Override
    public boolean equals(@Nullable Object obj) {
        // Any object that is not a TyphoonViewBean, null included, is unequal; otherwise codes are
        // compared ignoring case.
        if (obj instanceof TyphoonViewBean) {
            TyphoonViewBean castObj = (TyphoonViewBean) obj;
            return this.typhoonCode.equalsIgnoreCase(castObj.typhoonCode);
        }
        return false;
    }
}
