package com.dradenix.mjweather.weather.window;

/**
 * An ad window of the weather page. Only MJWeatherCoreBusIndex names it; the window is not part of this build.
 */
public class AdWindowSix {
}
