/*
 * Stores tool-layer flags in the private SharedPreferences file "tool_prefer" of the running app.
 * The agreement flag reads false until setShowedAgree stores true; nothing here clears it.
 */
package com.dradenix.tool.preferences;

import android.content.Context;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * Flags of the tool layer; getShowedAgree tells whether the user accepted the agreement.
 */
public class ToolPrefer extends BasePreferences {

    public ToolPrefer() {
        super(AppDelegate.getAppContext());
    }

    @Override
    public String getPreferenceName() {
        return "tool_prefer";
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    public enum KeyConstant implements IPreferKey {
        /**
         * The enum name is the stored key, so renaming it loses saved values.
         */
        SHOWED_AGREE,
    }

    public boolean getShowedAgree() {
        return getBoolean(KeyConstant.SHOWED_AGREE, false);
    }

    public void setShowedAgree() {
        setBoolean(KeyConstant.SHOWED_AGREE, true);
    }
}
