package com.dradenix.mjad.enumdata;

/**
 * Who fills an ad position: the app's own ads, a third-party SDK or a third-party API; or no one.
 */
public enum MojiAdPositionStat {
    AD_UNAVAILABLE,
    AD_SELF_PRIORITY,
    AD_THIRD_SDK_PRIORITY,
    AD_THIRD_API_PRIORITY
}
