package com.dradenix.base;

/**
 * Posted when the app comes to the foreground (true) or goes to the background (false).
 */
public class AppStateChangeEvent {
    public final boolean isForeground;

    public AppStateChangeEvent(boolean isForeground) {
        this.isForeground = isForeground;
    }
}
