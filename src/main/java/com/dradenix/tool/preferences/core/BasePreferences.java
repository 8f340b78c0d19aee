package com.dradenix.tool.preferences.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradenix.tool.AppDelegate;

/**
 * Typed access to one SharedPreferences file, named by the subclass.
 */
public abstract class BasePreferences {

    protected final SharedPreferences mPref;

    public BasePreferences(Context context) {
        Context ctx = context != null ? context : AppDelegate.getAppContext();
        mPref = ctx.getSharedPreferences(getPreferenceName(), getFileMode());
    }

    public abstract String getPreferenceName();

    public abstract int getFileMode();

    public boolean getBoolean(IPreferKey key, boolean defValue) {
        return mPref.getBoolean(key.name(), defValue);
    }

    public void setBoolean(IPreferKey key, boolean value) {
        mPref.edit().putBoolean(key.name(), value).apply();
    }

    public int getInt(IPreferKey key, int defValue) {
        return mPref.getInt(key.name(), defValue);
    }

    public void setInt(IPreferKey key, int value) {
        mPref.edit().putInt(key.name(), value).apply();
    }

    public long getLong(IPreferKey key, long defValue) {
        return mPref.getLong(key.name(), defValue);
    }

    public void setLong(IPreferKey key, long value) {
        mPref.edit().putLong(key.name(), value).apply();
    }

    public float getFloat(IPreferKey key, float defValue) {
        return mPref.getFloat(key.name(), defValue);
    }

    public void setFloat(IPreferKey key, float value) {
        mPref.edit().putFloat(key.name(), value).apply();
    }

    public String getString(IPreferKey key, String defValue) {
        return mPref.getString(key.name(), defValue);
    }

    public void setString(IPreferKey key, String value) {
        mPref.edit().putString(key.name(), value).apply();
    }

    public boolean contains(IPreferKey key) {
        return mPref.contains(key.name());
    }

    public void remove(IPreferKey key) {
        mPref.edit().remove(key.name()).apply();
    }
}
