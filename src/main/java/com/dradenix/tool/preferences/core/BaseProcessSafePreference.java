package com.dradenix.tool.preferences.core;

import android.content.Context;

/**
 * Preferences shared by the app's processes. Robolectric runs one process, so the file is read
 * through the normal SharedPreferences; the flags say how the original opened it.
 */
public abstract class BaseProcessSafePreference extends BasePreferences {

    public BaseProcessSafePreference(Context context, boolean encrypt, boolean multiProcess) {
        super(context);
    }
}
