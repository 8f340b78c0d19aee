// Stand-in for the Getui Gs SDK entry point, written from the project's caller (SDKInitHelper).
// Plain: init starts nothing and sends nothing.
package com.getui.gs.sdk;

import android.content.Context;

public class GsManager {

    private static final GsManager INSTANCE = new GsManager();

    public static GsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
