package com.dradenix.mjad.event;

/**
 * Posted when the user closes the operation banner ad of the me page.
 */
public class MeOperateBannerAdCloseEvent {
}
