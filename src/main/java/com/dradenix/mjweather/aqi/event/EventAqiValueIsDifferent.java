package com.dradenix.mjweather.aqi.event;

/**
 * The AQI page got a value that differs from the one the weather page shows, so the weather is
 * fetched again.
 */
public class EventAqiValueIsDifferent {
}
