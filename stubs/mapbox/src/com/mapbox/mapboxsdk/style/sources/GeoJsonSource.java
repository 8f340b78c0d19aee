// Stand-in for the Mapbox Android map SDK (com.mapbox.mapboxsdk): its native renderer cannot load
// under Robolectric. No vendor source recalled or copied; written from the project's callers.
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Geometry;

/** GeoJSON features; the stand-in draws none, so it keeps none. */
public class GeoJsonSource extends Source {

    public GeoJsonSource(String id, FeatureCollection features) {
        super(id);
    }

    public GeoJsonSource(String id, Geometry geometry) {
        super(id);
    }

    public void setGeoJson(FeatureCollection features) {
    }
}
