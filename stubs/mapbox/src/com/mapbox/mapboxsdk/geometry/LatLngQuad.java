// Stand-in for the Mapbox Android map SDK (com.mapbox.mapboxsdk): its native renderer cannot load
// under Robolectric. No vendor source recalled or copied; written from the project's callers.
package com.mapbox.mapboxsdk.geometry;

/** Four corners an image is stretched over, given top-left, top-right, bottom-right, bottom-left. */
public class LatLngQuad {
    private final LatLng topLeft;
    private final LatLng bottomRight;

    public LatLngQuad(LatLng topLeft, LatLng topRight, LatLng bottomRight, LatLng bottomLeft) {
        this.topLeft = topLeft;
        this.bottomRight = bottomRight;
    }

    public LatLng getTopLeft() {
        return topLeft;
    }

    public LatLng getBottomRight() {
        return bottomRight;
    }
}
