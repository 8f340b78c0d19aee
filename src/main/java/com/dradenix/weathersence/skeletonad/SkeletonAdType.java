package com.dradenix.weathersence.skeletonad;

/**
 * The kinds of skeleton (bone) animation ads played over the weather scene: the egg and the new
 * background.
 */
public enum SkeletonAdType {
    EGG,
    NEW_BACKGROUND
}
