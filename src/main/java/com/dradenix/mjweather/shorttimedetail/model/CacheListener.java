package com.dradenix.mjweather.shorttimedetail.model;

import androidx.annotation.FloatRange;

/**
 * Told how far the radar frames have loaded.
 */
public interface CacheListener {
    void onLoadingProgressUpdated(@FloatRange(from = 0.0, to = 1.0) float progress);
}
