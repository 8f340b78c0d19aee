package com.dradenix.mjad.tab.event;

/**
 * Posted when the tab ad's top picture (the weather page's title background) arrived or went
 * away: topUrl is its url, or null.
 */
public class UpdateTopTabEvent {
    public final String topUrl;

    public UpdateTopTabEvent(String topUrl) {
        this.topUrl = topUrl;
    }
}
