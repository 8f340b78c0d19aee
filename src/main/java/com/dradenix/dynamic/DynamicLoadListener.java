package com.dradenix.dynamic;

/**
 * Told when a downloaded part is in place.
 */
public interface DynamicLoadListener {
    void onTypeReady(DynamicLoadType dynamicType);
}
