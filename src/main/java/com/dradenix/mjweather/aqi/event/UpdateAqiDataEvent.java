package com.dradenix.mjweather.aqi.event;

/**
 * Posted when the AQI data of the AQI page should be fetched again.
 */
public class UpdateAqiDataEvent {
}
