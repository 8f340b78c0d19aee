package com.dradenix.mjweather.setting.event;

/**
 * Posted when the account's e-mail address has been changed.
 */
public class FixEmailEvent {
}
