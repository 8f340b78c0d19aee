// Stand-in for the Mapbox Android map SDK (com.mapbox.mapboxsdk): its native renderer cannot load
// under Robolectric. No vendor source recalled or copied; written from the project's callers.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.maps.MapboxMap;

/** Something drawn on the map outside the style: a marker, polyline or polygon. */
public abstract class Annotation {
    private MapboxMap mapboxMap;

    /** Set by the map when the annotation is added, cleared when it is removed. */
    public void setMapboxMap(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
    }

    public MapboxMap getMapboxMap() {
        return mapboxMap;
    }

    /** Takes the annotation off the map it was added to; does nothing when not on a map. */
    public void remove() {
        if (mapboxMap != null) {
            mapboxMap.removeAnnotation(this);
        }
    }
}
