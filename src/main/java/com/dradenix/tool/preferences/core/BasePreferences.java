/*
 * Each getter and setter goes through prefs(), which resolves the file from the subclass's name
 * and mode at call time and uses the key's name() as the entry. Setters use apply(), so the write
 * reaches memory at once and disk in the background.
 */
package com.dradenix.tool.preferences.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradenix.tool.AppDelegate;

/**
 * Typed access to one SharedPreferences file, named by the subclass. The file is the running
 * app's, looked up on each use, so a long-lived instance follows the app a host runs again.
 */
public abstract class BasePreferences {

    private final Context mContext;

    public BasePreferences(Context context) {
        mContext = context;
    }

    protected SharedPreferences prefs() {
        Context app = AppDelegate.getAppContext();
        // Falls back to the constructor's context while AppDelegate has no app context.
        return (app != null ? app : mContext).getSharedPreferences(getPreferenceName(), getFileMode());
    }

    public abstract String getPreferenceName();

    public abstract int getFileMode();

    public boolean getBoolean(IPreferKey key, boolean defValue) {
        // Keys of different enums with the same name share one entry in a given file.
        return prefs().getBoolean(key.name(), defValue);
    }

    public void setBoolean(IPreferKey key, boolean value) {
        // A getter called right after apply() already sees the new value.
        prefs().edit().putBoolean(key.name(), value).apply();
    }

    public int getInt(IPreferKey key, int defValue) {
        return prefs().getInt(key.name(), defValue);
    }

    public void setInt(IPreferKey key, int value) {
        prefs().edit().putInt(key.name(), value).apply();
    }

    public long getLong(IPreferKey key, long defValue) {
        return prefs().getLong(key.name(), defValue);
    }

    public void setLong(IPreferKey key, long value) {
        prefs().edit().putLong(key.name(), value).apply();
    }

    public float getFloat(IPreferKey key, float defValue) {
        return prefs().getFloat(key.name(), defValue);
    }

    public String getString(IPreferKey key, String defValue) {
        return prefs().getString(key.name(), defValue);
    }

    public void setString(IPreferKey key, String value) {
        // Storing null for a key removes its entry, as SharedPreferences.Editor specifies.
        prefs().edit().putString(key.name(), value).apply();
    }

    public boolean contains(IPreferKey key) {
        return prefs().contains(key.name());
    }

    public void remove(IPreferKey key) {
        prefs().edit().remove(key.name()).apply();
    }
}
