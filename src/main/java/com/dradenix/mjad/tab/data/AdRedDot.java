package com.dradenix.mjad.tab.data;

/**
 * Whether the me tab shows a red dot for the ad.
 */
public class AdRedDot {
    public boolean isShowRedDot;
}
