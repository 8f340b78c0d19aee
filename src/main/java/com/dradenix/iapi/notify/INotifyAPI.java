package com.dradenix.iapi.notify;

/**
 * The notification-bar weather module's API.
 */
public interface INotifyAPI {
    /**
     * Whether the weather notification uses the system's own style (no custom colours).
     */
    boolean isSystemNotificationStyle();
}
