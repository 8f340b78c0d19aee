package com.dradenix.novice.guide;

/**
 * The guides of new features that show over pages. They go away together when the user moves on
 * (a tab is switched).
 */
public class GuideShowManager {

    /**
     * Takes away every guide still showing; no guide is shown over pages yet, so none is left.
     */
    public static void removeAllGuideView() {
    }
}
