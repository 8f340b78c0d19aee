package com.dradenix.mjweather.scenestore.list;

import com.dradenix.base.MJActivity;

/**
 * The weather scene store (its route is in ActivityInfo). The store is not part of this build.
 */
public class SceneShopActivity extends MJActivity {
}
