package com.dradenix.weathersence

/**
 * Posted when a weather scene has been loaded and shows.
 */
class SceneLoadSuccessEvent
