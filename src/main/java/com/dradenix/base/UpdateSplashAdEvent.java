package com.dradenix.base;

/**
 * Posted when a return from the background should show the splash ad again.
 */
public class UpdateSplashAdEvent {
    public int isFromNotification;

    public UpdateSplashAdEvent setIsFromNotification(int isFromNotification) {
        this.isFromNotification = isFromNotification;
        return this;
    }
}
