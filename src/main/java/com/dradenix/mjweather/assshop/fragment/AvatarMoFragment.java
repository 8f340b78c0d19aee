package com.dradenix.mjweather.assshop.fragment;

/**
 * The mascot avatars page of the avatar shop. Only MJWeatherCoreBusIndex names it; the avatar shop is not part of this build.
 */
public class AvatarMoFragment extends androidx.fragment.app.Fragment {
}
