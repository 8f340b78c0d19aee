package com.dradenix.webview.event;

/**
 * The user opted out (of data collection) on a web page of the app.
 */
public class OptOutEvent {
}
