package com.dradenix.mjad.enumdata;

/**
 * How a click leaves the app: inside it (SKIPIN) or to another app (SKIPOUT).
 */
public enum MojiAdSkipType {
    SKIPIN,
    SKIPOUT
}
