package com.dradenix.mjweather.assshop.event;

/**
 * Asks the avatar screen to close its dialog.
 */
public class AvatarDismisDialogEvent {
}
