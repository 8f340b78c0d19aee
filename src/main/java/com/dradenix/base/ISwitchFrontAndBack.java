package com.dradenix.base;

/**
 * Told when the app moves between foreground and background.
 */
public interface ISwitchFrontAndBack {
    void onBackToForeground();

    void onForeToBackground();
}
