package com.dradenix.mjad.enumdata;

/**
 * Why an ad view went away: its ad could not be shown, the ad server could not be reached, the
 * user closed it, or the position has no ad.
 */
public enum MojiAdGoneType {
    GONE_WITH_SHOW_ERROR,
    GONE_WITH_NET_ERROR,
    GONE_WITH_CLICK_CLOSE,
    GONE_WITH_NO_DATA
}
