/*
 * Stores, in the private "log_config" preference file, the time of the last successful event
 * upload, as milliseconds since the epoch.
 */
package com.dradenix.statistics.fliter;

import android.content.Context;

import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * Settings of the statistics log: when events were last uploaded.
 */
public class LogConfigPreferences extends BasePreferences {

    public LogConfigPreferences(Context context) {
        super(context);
    }

    @Override
    public String getPreferenceName() {
        return "log_config";
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    public enum KeyConstant implements IPreferKey {
        LAST_EVENT_UPLOAD_TIME,
    }

    public long getLastEventUploadTime() {
        // Returns 0 when no upload has succeeded yet.
        return getLong(KeyConstant.LAST_EVENT_UPLOAD_TIME, 0L);
    }

    public void setLastEventUploadTime(long time) {
        // EventUploader calls this only after the server has accepted a batch.
        setLong(KeyConstant.LAST_EVENT_UPLOAD_TIME, time);
    }
}
