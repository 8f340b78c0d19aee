/*
 * Sends each message to logcat at the matching level and, while develop mode is on, appends a
 * timestamped line to mj.log under LOG_PATH. The writer opens lazily on the first file write, is
 * flushed after each line and is shared under the class lock; closeLog releases it and the next
 * write reopens the file in append mode.
 */
package com.dradenix.tool.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * App log: writes to logcat, and in develop mode also appends to a file under LOG_PATH.
 */
public class MJLogger {

    public static final String LOG_PATH = Environment.getExternalStorageDirectory().getPath() + "/dstq/log/";

    private static boolean sDevelopMode;
    private static PrintWriter sWriter;

    public static void setDevelopMode(boolean developMode) {
        sDevelopMode = developMode;
    }

    public static boolean isDevelopMode() {
        return sDevelopMode;
    }

    public static void v(String tag, String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.v(tag, String.valueOf(msg));
        write("V", tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        write("D", tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        write("I", tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        write("W", tag, msg);
    }

    public static void w(String tag, Throwable t) {
        Log.w(tag, t);
        write("W", tag, Log.getStackTraceString(t));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        write("E", tag, msg);
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, "", t);
        write("E", tag, Log.getStackTraceString(t));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
        write("E", tag, msg + "\n" + Log.getStackTraceString(t));
    }

    private static synchronized void write(String level, String tag, String msg) {
        if (!sDevelopMode) {
            return;
        }
        try {
            if (sWriter == null) {
                File dir = new File(LOG_PATH);
                // If the directory can't be made the line is left out of the file; logcat already
                // has it.
                if (!dir.exists() && !dir.mkdirs()) {
                    return;
                }
                sWriter = new PrintWriter(new FileWriter(new File(dir, "mj.log"), true));
            }
            // Each line is the time in millis, then level/tag, then the message, e.g. "E/Net:
            // timeout" after the time.
            sWriter.println(System.currentTimeMillis() + " " + level + "/" + tag + ": " + msg);
            sWriter.flush();
        } catch (IOException ignored) {
            // Dropping the writer makes the next write try to open the file again.
            sWriter = null;
        }
    }

    public static synchronized void closeLog() {
        if (sWriter != null) {
            sWriter.close();
            sWriter = null;
        }
    }
}
