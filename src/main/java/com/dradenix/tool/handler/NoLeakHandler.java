package com.dradenix.tool.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its owner weakly, so pending messages do not keep it alive.
 */
public abstract class NoLeakHandler<T> extends Handler {

    private final WeakReference<T> mOwner;

    public NoLeakHandler(T owner) {
        super(Looper.getMainLooper());
        mOwner = new WeakReference<>(owner);
    }

    @Override
    public final void handleMessage(Message msg) {
        handleMessage(msg, mOwner.get());
    }

    public abstract void handleMessage(Message message, T owner);
}
