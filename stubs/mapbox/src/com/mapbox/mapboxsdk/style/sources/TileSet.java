// Stand-in for the Mapbox Android map SDK (com.mapbox.mapboxsdk): its native renderer cannot load
// under Robolectric. No vendor source recalled or copied; written from the project's callers.
package com.mapbox.mapboxsdk.style.sources;

/** A TileJSON description: tile URL templates, zoom range, centre and bounds; the stand-in reads none. */
public class TileSet {

    public TileSet(String tileJson, String... tiles) {
    }

    public void setMinZoom(float minZoom) {
    }

    public void setMaxZoom(float maxZoom) {
    }

    public void setCenter(float... center) {
    }

    public void setBounds(float... bounds) {
    }
}
