// Stand-in for the Mapbox Android map SDK (com.mapbox.mapboxsdk): its native renderer cannot load
// under Robolectric. No vendor source recalled or copied; written from the project's callers.
package com.mapbox.mapboxsdk.geometry;

/** Four corners an image is stretched over, given top-left, top-right, bottom-right, bottom-left. */
public class LatLngQuad {
    private final LatLng topLeft;
    private final LatLng topRight;
    private final LatLng bottomRight;
    private final LatLng bottomLeft;

    public LatLngQuad(LatLng topLeft, LatLng topRight, LatLng bottomRight, LatLng bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }

    public LatLng getTopLeft() {
        return topLeft;
    }

    public LatLng getTopRight() {
        return topRight;
    }

    public LatLng getBottomRight() {
        return bottomRight;
    }

    public LatLng getBottomLeft() {
        return bottomLeft;
    }
}
