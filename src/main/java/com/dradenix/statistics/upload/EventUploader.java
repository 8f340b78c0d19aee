/*
 * Runs on an IO thread. It reads all of events.log under EventManager's lock, parses each line
 * into one JSON array and sends it in a single blocking request. On success it cuts the sent bytes
 * from the front of the file and stores the upload time.
 */
package com.dradenix.statistics.upload;

import android.content.Context;

import com.dradenix.http.log.LogBaseRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.fliter.LogConfigPreferences;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Sends the events EventManager logged (events.log) to the statistics server, then drops the sent
 * ones from the log and notes the time. A failed upload keeps the log for the next time.
 */
public class EventUploader {

    public static final String PATH = "stat/event";
    private static final String TAG = "EventUploader";

    public static void uploadEventLog() {
        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.BACKGROUND) {
            @Override
            public void run() {
                upload(AppDelegate.getAppContext());
            }
        }, ThreadType.IO_THREAD);
    }

    /**
     * Static synchronized, so two uploads never overlap and never remove the same bytes twice.
     */
    static synchronized void upload(Context context) {
        File log = EventManager.getEventFile(context);
        if (!log.exists() || log.length() == 0) {
            return;
        }
        JSONArray events = new JSONArray();
        byte[] read;
        try {
            // Read under EventManager's lock, so no event is half written.
            synchronized (EventManager.getInstance()) {
                read = Files.readAllBytes(log.toPath());
            }
            // Splits on the '\n' that EventManager writes after each event. A malformed line is
            // left out of the batch, yet it is still removed after a success, because removal goes
            // by byte count.
            for (String line : new String(read, StandardCharsets.UTF_8).split("\n")) {
                if (!line.trim().isEmpty()) {
                    try {
                        events.put(new JSONObject(line));
                    } catch (JSONException e) {
                        MJLogger.w(TAG, "skipping malformed event line");
                    }
                }
            }
        } catch (IOException e) {
            MJLogger.e(TAG, e);
            return;
        }
        LogBaseRequest request = new LogBaseRequest(PATH) {
        };
        request.addKeyValue("events", events);
        MJBaseRespRc answer = request.executeSync();
        if (answer == null || !answer.OK()) {
            MJLogger.w(TAG, "upload failed, events kept");
            return;
        }
        // Only what was sent leaves the log: events appended during the upload stay for next time.
        synchronized (EventManager.getInstance()) {
            try {
                // The file is read again because events may have been appended during the request.
                // For example, if 300 bytes were sent and the file is now 420, bytes 300 to 420
                // are kept.
                byte[] now = Files.readAllBytes(log.toPath());
                Files.write(log.toPath(), Arrays.copyOfRange(now, read.length, now.length));
            } catch (IOException e) {
                MJLogger.w(TAG, "cannot empty " + log);
            }
        }
        // Reached only when the server answered OK, even if trimming the file failed.
        new LogConfigPreferences(context).setLastEventUploadTime(System.currentTimeMillis());
        MJLogger.i(TAG, events.length() + " events uploaded");
    }
}
