package com.dradenix.mjweather.scenestore;

/**
 * Posted when a weather scene of the scene store was removed.
 */
public class SceneStatChangeEvent {
}
