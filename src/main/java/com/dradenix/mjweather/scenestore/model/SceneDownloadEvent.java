package com.dradenix.mjweather.scenestore.model;

/**
 * Posted as a weather scene of the scene store downloads.
 */
public class SceneDownloadEvent {
}
