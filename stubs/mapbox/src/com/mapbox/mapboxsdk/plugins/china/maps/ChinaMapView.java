// Stand-in for the Mapbox Android map SDK (com.mapbox.mapboxsdk): its native renderer cannot load
// under Robolectric. No vendor source recalled or copied; written from the project's callers.
package com.mapbox.mapboxsdk.plugins.china.maps;

import android.content.Context;
import android.util.AttributeSet;

import com.mapbox.mapboxsdk.maps.MapView;

/** The map view used for maps of China; it behaves as MapView here. */
public class ChinaMapView extends MapView {
    public ChinaMapView(Context context) {
        super(context);
    }

    public ChinaMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChinaMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
