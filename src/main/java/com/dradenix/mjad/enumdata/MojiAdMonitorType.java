package com.dradenix.mjad.enumdata;

/**
 * Who sends an ad's monitor urls: the ad server (SERVER) or the app itself (CLIENT).
 */
public enum MojiAdMonitorType {
    SERVER,
    CLIENT
}
