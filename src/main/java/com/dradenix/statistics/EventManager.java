/*
 * Records statistics events through a single shared instance. Each event becomes one JSON line
 * holding event, value, time and channel, plus duration and property when given. init must run
 * first: until then no file is set and events are not kept. Writing locks the instance, and
 * EventUploader takes the same lock to read and trim the file. The EventParams overload also
 * reports the event to an ad monitor's URL.
 */
package com.dradenix.statistics;

import android.content.Context;

import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Records statistics events: each one is appended as a JSON line to events.log in the app's
 * files, from where EventUploader sends them.
 */
public class EventManager {

    private static final String TAG = "EventManager";
    private static final EventManager INSTANCE = new EventManager();

    /**
     * Null until init, and record then skips the write, so events sent before init are lost.
     */
    private File mLogFile;
    private String mChannel = "";
    private boolean mDebug;

    public static EventManager getInstance() {
        return INSTANCE;
    }

    /**
     * A second call replaces the channel and debug flag for later events only; lines already
     * written keep their old channel.
     */
    public synchronized void init(Context context, String channel, boolean debug, boolean mainProcess) {
        mChannel = channel;
        mDebug = debug;
        mLogFile = getEventFile(context);
    }

    /**
     * Static so EventUploader finds the same file without the instance. The path depends only on
     * the context's files directory.
     */
    public static File getEventFile(Context context) {
        return new File(context.getFilesDir(), "events.log");
    }

    public static void onPageStart(String page) {
        getInstance().record("page_start", page, -1, null);
    }

    public static void onPageEnd(String page) {
        getInstance().record("page_end", page, -1, null);
    }

    public void notifEvent(IEVENT_TAG tag) {
        record(tag.name(), "", -1, null);
    }

    public void notifEvent(IEVENT_TAG tag, String value) {
        record(tag.name(), value, -1, null);
    }

    public void notifEvent(IEVENT_TAG tag, String value, JSONObject property) {
        record(tag.name(), value, -1, property);
    }

    public void notifEvent(IEVENT_TAG tag, String value, long duration) {
        record(tag.name(), value, duration, null);
    }

    public void notifEvent(IEVENT_TAG tag, String value, long duration, JSONObject property) {
        record(tag.name(), value, duration, property);
    }

    /**
     * The values become property1, property2 and so on, in order. For example, ("a", 3) gives
     * {"property1":"a","property2":3}.
     */
    public void notifEventWithProperty(IEVENT_TAG tag, String value, Object... properties) {
        record(tag.name(), value, -1, EventParams.getProperty(properties));
    }

    /**
     * Synchronized on the instance, the lock EventUploader also holds, so the file is never read
     * or trimmed in the middle of a line.
     */
    private synchronized void record(String name, String value, long duration, JSONObject property) {
        JSONObject event = new JSONObject();
        try {
            event.put("event", name);
            event.put("value", value == null ? "" : value);
            event.put("time", System.currentTimeMillis());
            event.put("channel", mChannel);
            // Callers pass -1 for no duration, which leaves the key out; a duration of 0 is still
            // written.
            if (duration >= 0) {
                event.put("duration", duration);
            }
            if (property != null) {
                event.put("property", property);
            }
        } catch (JSONException e) {
            MJLogger.e(TAG, e);
            return;
        }
        if (mDebug) {
            MJLogger.d(TAG, event.toString());
        }
        if (mLogFile != null) {
            // Opened in append mode and closed for each event, so every event adds one line ending
            // in '\n', the separator EventUploader splits on. An IO failure loses only this event.
            try (FileWriter writer = new FileWriter(mLogFile, true)) {
                writer.write(event.toString());
                writer.write('\n');
            } catch (IOException e) {
                MJLogger.e(TAG, e);
            }
        }
    }

    /**
     * Records the event with its params; an ad monitor among them also hears it (at its "url").
     */
    public void notifEvent(IEVENT_TAG tag, String value, EventParams params) {
        record(tag.name(), value, -1, params == null ? null : params.toProperty());
        // The event is logged locally first. A monitor value must parse as a JSON object, and its
        // "url" then gets a separate report with the event name, value and ad params.
        String monitor = params == null ? null : params.getParams(EVENT_RECEIVER.AD_MONITOR);
        if (monitor == null) {
            return;
        }
        try {
            String url = new JSONObject(monitor).optString("url");
            // optString gives an empty string when "url" is missing, so no request is made.
            if (!url.isEmpty()) {
                JSONObject stat = new JSONObject();
                stat.put("event", tag.name());
                stat.put("value", value == null ? "" : value);
                stat.put("params", params.getNewAdParams() == null ? "" : params.getNewAdParams());
                new com.dradenix.http.log.MojiAdStatRequest(url, stat).execute(null);
            }
        } catch (JSONException e) {
            MJLogger.e(TAG, e);
        }
    }
}
