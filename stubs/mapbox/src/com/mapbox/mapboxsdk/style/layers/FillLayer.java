// Stand-in for the Mapbox Android map SDK (com.mapbox.mapboxsdk): its native renderer cannot load
// under Robolectric. No vendor source recalled or copied; written from the project's callers.
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.mapboxsdk.style.expressions.Expression;

/** Fills a source's polygons, optionally only those passing a filter. */
public class FillLayer extends Layer {
    private Expression filter;

    public FillLayer(String id, String sourceId) {
        super(id, sourceId);
    }

    public void setSourceLayer(String sourceLayer) {
    }

    public void setFilter(Expression filter) {
        this.filter = filter;
    }

    public Expression getFilter() {
        return filter;
    }
}
