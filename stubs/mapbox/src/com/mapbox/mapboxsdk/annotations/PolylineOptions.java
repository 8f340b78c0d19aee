// Stand-in for the Mapbox Android map SDK (com.mapbox.mapboxsdk): its native renderer cannot load
// under Robolectric. No vendor source recalled or copied; written from the project's callers.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.Arrays;

/** Builds one Polyline; MapboxMap.addPolyline adds that same instance. */
public final class PolylineOptions {
    private final Polyline polyline = new Polyline();

    public PolylineOptions add(LatLng... points) {
        polyline.points.addAll(Arrays.asList(points));
        return this;
    }

    public PolylineOptions color(int color) {
        polyline.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        polyline.width = width;
        return this;
    }

    public Polyline getPolyline() {
        return polyline;
    }
}
