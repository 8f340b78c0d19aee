/*
 * When a dynamic type becomes ready, loads Mapbox with its downloaded native library, using the
 * context held in the package-visible field.
 */
package com.dradenix.base;

import android.content.Context;

import com.dradenix.dynamic.DynamicLoadListener;
import com.dradenix.dynamic.DynamicLoadType;
import com.dradenix.tool.log.MJLogger;

/**
 * load Mapbox on type ready
 */
final class MapboxLoaderListener implements DynamicLoadListener {
    Context context;

    @Override
    public void onTypeReady(DynamicLoadType dynamicType) {
        MJLogger.i("MapBoxLoad", "onTypeReady:" + dynamicType);
        MapboxLoader.loadMapbox(context, true);
    }
}
