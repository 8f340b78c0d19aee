package com.dradenix.statistics;

/**
 * An event name; EVENT_TAG and EVENT_TAG2 implement it.
 */
public interface IEVENT_TAG {
    String name();
}
