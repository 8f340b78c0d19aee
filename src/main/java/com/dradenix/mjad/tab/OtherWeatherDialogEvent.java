package com.dradenix.mjad.tab;

/**
 * Posted when another dialog (upgrade, daily weather, permission) takes the weather page, so a blocking ad gives way.
 */
public class OtherWeatherDialogEvent {
}
