/*
 * Installs a default uncaught-exception handler, and only the first init call installs it. The
 * handler writes a crash file holding the app version, channel, process, test flag, user identity,
 * device model, thread name and stack trace, then passes the exception to the handler that was
 * installed before it. setUserIdentity changes the identity that later crash files carry.
 */
package com.dradenix.log;

import android.content.Context;
import android.os.Build;

import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Crash reports: an uncaught exception is written, with the app version, channel, process and the
 * user identity, to a file under the app's "crash" folder before the previous handler runs.
 */
public class MJCrashReport {
    private static final String TAG = "MJCrashReport";
    private static volatile String sUserIdentity = "";
    private static volatile boolean sInstalled;

    public static synchronized void init(Context context, final boolean isTestVer, final String appVersion,
                                         final String channel, final String processName) {
        // Later calls return here, so the handler is never wrapped around itself and one crash
        // writes one file.
        if (sInstalled) {
            return;
        }
        sInstalled = true;
        final File dir = FileTool.getFilesDir(context.getApplicationContext(), "crash");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            // The file name carries the crash time in milliseconds.
            File file = new File(dir, "crash_" + System.currentTimeMillis() + ".txt");
            try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
                out.println("version=" + appVersion + " channel=" + channel + " process=" + processName
                        + " test=" + isTestVer + " user=" + sUserIdentity + " model=" + Build.MODEL
                        + " thread=" + thread.getName());
                throwable.printStackTrace(out);
            } catch (Exception e) {
                MJLogger.e(TAG, e);
            }
            // A failed write is only logged, so the previous handler still runs.
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    public static void setUserIdentity(String identity) {
        sUserIdentity = identity == null ? "" : identity;
    }
}
