package com.dradenix.mjweather.shorttimedetail;

/**
 * Told when the radar map has been drawn.
 */
public interface PageLoadStatus {
    void onMapViewLoadSuccess();
}
