package com.dradenix.mjad.common.receiver;

/**
 * Posted when the device's network connection changes.
 */
public class NetWorkChangeEvent {
}
