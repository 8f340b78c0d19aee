package com.garvenia.area.event;

/**
 * The main screen is ready for dialogs: a location-permission prompt held back until then may
 * show now.
 */
public class ShowLocationDialogInNeedEvent {
}
