package com.dradenix.mjweather.assshop.event;

/**
 * Posted when an avatar was downloaded, chosen or removed in the avatar shop.
 */
public class AvatarStateChangedEvent {
}
