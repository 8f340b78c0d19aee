package com.dradenix.mjweather.dailydetail.event;

/**
 * Posted when the user's star sign changed; the daily detail page shows the new one.
 */
public class ConstellationChangeEvent {
}
