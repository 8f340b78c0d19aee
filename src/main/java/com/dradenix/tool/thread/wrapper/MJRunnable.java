package com.dradenix.tool.thread.wrapper;

import com.dradenix.tool.thread.ThreadPriority;

/**
 * A Runnable that carries the thread priority the pool runs it with.
 */
public abstract class MJRunnable implements Runnable {

    private final ThreadPriority mPriority;

    public MJRunnable(ThreadPriority priority) {
        mPriority = priority == null ? ThreadPriority.NORMAL : priority;
    }

    public ThreadPriority getPriority() {
        return mPriority;
    }
}
