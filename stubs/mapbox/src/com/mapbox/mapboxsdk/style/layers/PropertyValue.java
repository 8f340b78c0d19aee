// Stand-in for the Mapbox Android map SDK (com.mapbox.mapboxsdk): its native renderer cannot load
// under Robolectric. No vendor source recalled or copied; written from the project's callers.
package com.mapbox.mapboxsdk.style.layers;

/** One named layer property and its value (a constant or an Expression); the stand-in keeps neither. */
public class PropertyValue<T> {

    public PropertyValue(String name, T value) {
    }
}
