package com.dradenix.appwidget.core;

/**
 * Which parts of a widget a redraw covers.
 */
public enum ELayer {
    /** Background, weather views and hotspots. */
    ALL
}
