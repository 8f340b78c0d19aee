package com.dradenix.mjad.tab.event;

/**
 * Posted when an ad in the weather page's list changed its size, so the list lays out again.
 */
public class AdUpdateRecyclerViewEvent {
}
