package com.dradenix.weathersence.skeletonad;

/**
 * Told when a playing skeleton ad is tapped.
 */
public interface OnSkeletonAdBgClickListener {
    void onClick(long bizId);
}
