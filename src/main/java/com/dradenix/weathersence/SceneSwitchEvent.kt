package com.dradenix.weathersence

/**
 * Posted when the scenes of the weather theme have changed, so the pages load them again.
 */
class SceneSwitchEvent
