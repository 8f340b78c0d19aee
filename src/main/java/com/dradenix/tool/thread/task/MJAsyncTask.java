/*
 * Runs onPreExecute on the calling thread, then doInBackground on the pool chosen by ThreadType at
 * the task's priority, and posts the result to the main thread for onPostExecute unless cancel was
 * called first.
 */
package com.dradenix.tool.thread.task;

import android.os.Handler;
import android.os.Looper;

import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AsyncTask on the app's pools: doInBackground on a pool thread, the other callbacks on the main thread.
 */
public abstract class MJAsyncTask<Params, Progress, Result> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final ThreadPriority mPriority;
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    private Future<?> mFuture;

    public MJAsyncTask(ThreadPriority priority) {
        mPriority = priority;
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled.set(true);
        // Before execute there is no future, so cancel only sets the flag and reports success.
        return mFuture == null || mFuture.cancel(mayInterruptIfRunning);
    }

    @SafeVarargs
    public final MJAsyncTask<Params, Progress, Result> execute(ThreadType type, final Params... params) {
        // Runs on the thread that calls execute, before the work is submitted.
        onPreExecute();
        MJThreadManager manager = MJThreadManager.getInstance();
        mFuture = manager.getExecutor(type).submit(manager.withPriority(new MJRunnable(mPriority) {
            @Override
            public void run() {
                final Result result;
                try {
                    result = doInBackground(params);
                } catch (final RuntimeException e) {
                    // A RuntimeException is rethrown on the main thread, where nothing catches it;
                    // onPostExecute is then skipped.
                    MAIN.post(() -> {
                        throw e;
                    });
                    return;
                }
                MAIN.post(() -> {
                    // Checked on the main thread just before delivery, so a cancel up to that
                    // moment suppresses onPostExecute.
                    if (!isCancelled()) {
                        onPostExecute(result);
                    }
                });
            }
        }));
        return this;
    }
}
