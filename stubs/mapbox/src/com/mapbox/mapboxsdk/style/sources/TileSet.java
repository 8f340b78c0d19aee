// Stand-in for the Mapbox Android map SDK (com.mapbox.mapboxsdk): its native renderer cannot load
// under Robolectric. No vendor source recalled or copied; written from the project's callers.
package com.mapbox.mapboxsdk.style.sources;

/** A TileJSON description: tile URL templates, zoom range, centre and bounds (lng, lat order). */
public class TileSet {
    private final String tileJson;
    private final String[] tiles;
    private float minZoom = 0;
    private float maxZoom = 22;
    private float[] center;
    private float[] bounds;

    public TileSet(String tileJson, String... tiles) {
        this.tileJson = tileJson;
        this.tiles = tiles;
    }

    public String getTilejson() {
        return tileJson;
    }

    public String[] getTiles() {
        return tiles;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public float getMinZoom() {
        return minZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public void setCenter(float... center) {
        this.center = center;
    }

    public float[] getCenter() {
        return center;
    }

    /** West, south, east, north. */
    public void setBounds(float... bounds) {
        this.bounds = bounds;
    }

    public float[] getBounds() {
        return bounds;
    }
}
