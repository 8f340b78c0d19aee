package com.dradenix.mjweather.assshop.fragment;

/**
 * The star avatars page of the avatar shop. Only MJWeatherCoreBusIndex names it; the avatar shop is not part of this build.
 */
public class AvatarStarFragment extends androidx.fragment.app.Fragment {
}
