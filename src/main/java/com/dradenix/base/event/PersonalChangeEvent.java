package com.dradenix.base.event;

/**
 * Posted when the user's personal page items were edited, so the personal page reloads them.
 */
public class PersonalChangeEvent {
}
