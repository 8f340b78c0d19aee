package com.dradenix.mjweather.setting;

import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * Key under which the master push switch of the notification settings is kept in DefaultPrefer.
 */
public class MessagePushKey implements IPreferKey {

    @Override
    public String name() {
        return "message_push";
    }
}
