package com.dradenix.mjad.enumdata;

/**
 * What a page tells its video ads: play on (the page shows) or pause (it is left).
 */
public enum GDTVideoControlType {
    ONRESUME,
    ONPAUSE
}
