package com.dradenix.base.event;

/**
 * Posted by MJLifecycleHandler when the last started activity of the app stops (true) and when
 * the first one starts again (false).
 */
public class AppIntoBackground {
    public final boolean mIsBackground;

    public AppIntoBackground(boolean isBackground) {
        mIsBackground = isBackground;
    }
}
