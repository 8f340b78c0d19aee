package com.dradenix.tool.preferences.core;

/**
 * A preference key; enums implement it and their name() is the stored key.
 */
public interface IPreferKey {
    String name();
}
