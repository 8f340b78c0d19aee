package com.garvenia.area.event;

/**
 * Posted when the start screen has gone: the weather page may now ask for location if it needs to.
 */
public class ShowLocationDialogInNeedEvent {
}
