package com.dradenix.mjweather.receiver;

/**
 * The network connection changed; DeviceTool.isConnected tells the new state.
 */
public class ConnectivityChangeEvent {
}
