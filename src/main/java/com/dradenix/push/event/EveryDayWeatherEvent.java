package com.dradenix.push.event;

/**
 * A daily weather push to show in the app: its title, text and message type.
 */
public class EveryDayWeatherEvent {
    public String title;
    public String content;
    public String msgType;
}
