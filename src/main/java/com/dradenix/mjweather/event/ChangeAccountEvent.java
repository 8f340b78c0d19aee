package com.dradenix.mjweather.event;

/**
 * Posted when the user switches to another account; the account screens close.
 */
public class ChangeAccountEvent {
}
