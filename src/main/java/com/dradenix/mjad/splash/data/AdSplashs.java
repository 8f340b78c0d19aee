package com.dradenix.mjad.splash.data;

import com.dradenix.mjad.enumdata.MojiAdPositionStat;

import java.util.List;

/**
 * All a splash answer holds: the app's own splashes, the third-party one and who fills the
 * position.
 */
public class AdSplashs {
    public MojiAdPositionStat adPositionStat;
    public List<AdSplash> adSplashMojis;
    public AdSplashThird thirdAdSplash;
}
