/*
 * Holds one set of four executors, created eagerly with the class, one per ThreadType, and runs
 * MJRunnables on them after setting the thread priority the runnable carries. Pool threads are
 * daemons named by pool plus a per-pool counter.
 */
package com.dradenix.tool.thread;

import android.os.Process;

import com.dradenix.tool.thread.wrapper.MJRunnable;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One executor per ThreadType.
 */
public class MJThreadManager {

    private static final MJThreadManager INSTANCE = new MJThreadManager();

    private final Map<ThreadType, ExecutorService> mExecutors = new EnumMap<>(ThreadType.class);

    private MJThreadManager() {
        // At least 2 even on one core; with 4 cores the IO pool gets 8 threads and the CPU pool 4.
        int cpu = Math.max(2, Runtime.getRuntime().availableProcessors());
        mExecutors.put(ThreadType.IO_THREAD, Executors.newFixedThreadPool(cpu * 2, factory("mj-io")));
        mExecutors.put(ThreadType.CPU_THREAD, Executors.newFixedThreadPool(cpu, factory("mj-cpu")));
        // Cached pools grow without bound and reuse idle threads, unlike the fixed IO and CPU
        // pools.
        mExecutors.put(ThreadType.NORMAL_THREAD, Executors.newCachedThreadPool(factory("mj-normal")));
        mExecutors.put(ThreadType.REAL_TIME_THREAD, Executors.newCachedThreadPool(factory("mj-rt")));
    }

    public static MJThreadManager getInstance() {
        return INSTANCE;
    }

    public ExecutorService getExecutor(ThreadType type) {
        return mExecutors.get(type == null ? ThreadType.NORMAL_THREAD : type);
    }

    public void execute(MJRunnable runnable, ThreadType type) {
        getExecutor(type).execute(withPriority(runnable));
    }

    public Runnable withPriority(final MJRunnable runnable) {
        return () -> {
            try {
                // The priority stays on the pool thread for later tasks unless they set their own.
                Process.setThreadPriority(runnable.getPriority().value);
            } catch (Throwable ignored) {
                // the priority is a hint; the work still runs
            }
            runnable.run();
        };
    }

    private static ThreadFactory factory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return r -> {
            Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
