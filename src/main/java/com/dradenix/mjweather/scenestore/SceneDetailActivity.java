package com.dradenix.mjweather.scenestore;

/**
 * Detail of a weather scene of the scene store. Only MJWeatherCoreBusIndex names it; the store is not part of this build.
 */
public class SceneDetailActivity extends com.dradenix.base.MJActivity {
}
