package com.dradenix.mjweather;

/**
 * The weather tab under its former name: the tab is NewWeatherFragment (TabSkeletonBgCallback was
 * pointed at it). Only MJWeatherCoreBusIndex names this class; no screen shows it.
 */
public class TabWeatherFragment extends androidx.fragment.app.Fragment {
}
