/*
 * Wraps a plain Runnable in an MJRunnable so MJThreadManager can apply a priority; the
 * one-argument form uses the NORMAL pool at NORMAL priority.
 */
package com.dradenix.tool.thread;

import com.dradenix.tool.thread.wrapper.MJRunnable;

/**
 * Runs plain Runnables on the app's thread pools.
 */
public class MJPools {

    public static void executeWithMJThreadPool(Runnable runnable) {
        executeWithMJThreadPool(runnable, ThreadType.NORMAL_THREAD, ThreadPriority.NORMAL);
    }

    public static void executeWithMJThreadPool(final Runnable runnable, ThreadType type, ThreadPriority priority) {
        MJThreadManager.getInstance().execute(new MJRunnable(priority) {
            @Override
            public void run() {
                runnable.run();
            }
        }, type);
    }
}
