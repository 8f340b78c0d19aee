package com.dradenix.mjad.background.event;

/**
 * Posted when the weather background ad is to be switched (a new one arrived, or it went away).
 */
public class WeatherBgAdSwitchEvent {
}
