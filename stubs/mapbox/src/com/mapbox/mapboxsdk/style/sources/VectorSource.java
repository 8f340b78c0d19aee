// Stand-in for the Mapbox Android map SDK (com.mapbox.mapboxsdk): its native renderer cannot load
// under Robolectric. No vendor source recalled or copied; written from the project's callers.
package com.mapbox.mapboxsdk.style.sources;

/** Vector tiles described by a TileSet; the stand-in fetches no tiles. */
public class VectorSource extends Source {

    public VectorSource(String id, TileSet tileSet) {
        super(id);
    }
}
