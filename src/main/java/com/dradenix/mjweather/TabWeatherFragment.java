package com.dradenix.mjweather;

import androidx.fragment.app.Fragment;

/**
 * The weather tab of an earlier main page. Only MJWeatherCoreBusIndex names it; the weather tab
 * is NewWeatherFragment in this build.
 */
public class TabWeatherFragment extends Fragment {
}
