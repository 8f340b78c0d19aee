// Stand-in for the Mapbox Android map SDK (com.mapbox.mapboxsdk): its native renderer cannot load
// under Robolectric. No vendor source recalled or copied; written from the project's callers.
package com.mapbox.mapboxsdk.maps;

/** Told once the map behind a MapView can be used. */
public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}
