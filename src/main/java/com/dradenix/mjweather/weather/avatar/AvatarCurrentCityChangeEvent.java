package com.dradenix.mjweather.weather.avatar;

/**
 * Posted when the avatar of the current city should change.
 */
public class AvatarCurrentCityChangeEvent {
}
