package com.dradenix.base;

import com.dradenix.tool.log.MJLogger;
import com.mapbox.mapboxsdk.maps.MapboxMap;

/**
 * Removal helpers for map styles: each takes a map that may be null and an id that may not be
 * present, and never throws, so callers can clean up a layer, source or image unconditionally.
 */
public class MapboxTool {
    private static final String TAG = "MapboxTool";

    public static void removeLayer(MapboxMap map, String layerId) {
        if (map == null || layerId == null) {
            return;
        }
        try {
            if (map.getLayer(layerId) != null) {
                map.removeLayer(layerId);
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
    }

    public static void removeSource(MapboxMap map, String sourceId) {
        if (map == null || sourceId == null) {
            return;
        }
        try {
            if (map.getSource(sourceId) != null) {
                map.removeSource(sourceId);
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
    }

    public static void removeImage(MapboxMap map, String imageId) {
        if (map == null || imageId == null) {
            return;
        }
        try {
            map.removeImage(imageId);
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
    }
}
