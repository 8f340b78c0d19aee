// Stand-in for the Mapbox Android map SDK (com.mapbox.mapboxsdk): its native renderer cannot load
// under Robolectric. No vendor source recalled or copied; written from the project's callers.
package com.mapbox.mapboxsdk.style.layers;

/** A style layer drawing one source; the stand-in draws no layer, so it keeps no properties. */
public abstract class Layer {
    private final String id;
    private final String sourceId;

    protected Layer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    public String getId() {
        return id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setProperties(PropertyValue<?>... values) {
    }
}
