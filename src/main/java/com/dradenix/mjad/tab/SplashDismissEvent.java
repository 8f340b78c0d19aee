package com.dradenix.mjad.tab;

/**
 * Posted when the splash screen has gone, so the tab ads may be asked for and shown.
 */
public class SplashDismissEvent {
}
