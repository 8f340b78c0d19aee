package com.garvenia.area.event;

/**
 * The user picked the city at position of the city list as the current one.
 */
public class ChangeCityEvent {
    public final int position;

    public ChangeCityEvent(int position) {
        this.position = position;
    }
}
