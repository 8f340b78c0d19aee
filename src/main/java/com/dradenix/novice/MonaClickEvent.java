package com.dradenix.novice;

/**
 * Posted when the guide's mascot is tapped.
 */
public class MonaClickEvent {
}
