package com.dradenix.appupdate;

/**
 * Posted when the basic configuration has been fetched anew.
 */
public class BasicConfigChangeEvent {
}
