/*
 * Maps each level to an Android thread priority, from urgent display down to background; value
 * goes to Process.setThreadPriority.
 */
package com.dradenix.tool.thread;

import android.os.Process;

/**
 * Thread priority a task runs with.
 */
public enum ThreadPriority {
    REAL_TIME(Process.THREAD_PRIORITY_URGENT_DISPLAY),
    HIGH(Process.THREAD_PRIORITY_DISPLAY),
    NORMAL(Process.THREAD_PRIORITY_DEFAULT),
    BACKGROUND(Process.THREAD_PRIORITY_BACKGROUND);

    public final int value;

    ThreadPriority(int value) {
        this.value = value;
    }
}
