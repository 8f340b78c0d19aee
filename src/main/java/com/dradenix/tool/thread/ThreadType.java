package com.dradenix.tool.thread;

/**
 * Which pool a task runs on.
 */
public enum ThreadType {
    IO_THREAD,
    CPU_THREAD,
    NORMAL_THREAD,
    REAL_TIME_THREAD
}
