package com.dradenix.mjweathercorrect;

/**
 * The weather page's entrance to weather correction (WeatherNewCorrectActivity).
 */
public class CorrectWeatherHelper {
}
