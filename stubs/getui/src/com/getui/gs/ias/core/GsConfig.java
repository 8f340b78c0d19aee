// Stand-in for the Getui Gs SDK settings, written from the project's caller (SDKInitHelper).
// Plain: the settings take no effect, as the stand-in starts nothing.
package com.getui.gs.ias.core;

public class GsConfig {

    public static void setInstallChannel(String channel) {
    }

    public static void setDebugEnable(boolean enable) {
    }
}
