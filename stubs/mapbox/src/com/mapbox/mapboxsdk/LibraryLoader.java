// Stand-in for the Mapbox Android map SDK (com.mapbox.mapboxsdk): its native renderer cannot load
// under Robolectric. No vendor source recalled or copied; written from the project's callers.
package com.mapbox.mapboxsdk;

/**
 * Loads the map's native library. The stand-in draws without one, so the loader set here is never
 * asked to load.
 */
public abstract class LibraryLoader {

    public static void setLibraryLoader(LibraryLoader libraryLoader) {
    }

    public abstract void load(String name);
}
