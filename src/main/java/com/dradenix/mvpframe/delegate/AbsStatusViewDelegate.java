/*
 * Shows a screen's loading, empty and error states through an IStatusLoad that is fetched lazily,
 * and keeps a timed loading up for its minimum time. showLoading records the uptime at which the
 * loading appeared and its minimum duration. hideLoading works out what is left of that minimum
 * and either hides at once or posts the hide to a main-looper Handler. Every show call first
 * clears that Handler, so a delayed hide from an earlier loading cannot take down a newer state.
 */
package com.dradenix.mvpframe.delegate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.StringRes;

import moji.com.mjweather.R;

/**
 * Drives a screen's loading, empty and error states through an IStatusLoad: the attached one,
 * else the one instanceStatusImpl() makes. A loading shown with a minimum duration stays up at
 * least that long; hideLoading waits out the rest before hiding and calling back.
 */
public abstract class AbsStatusViewDelegate {
    protected final Context mContext;
    /**
     * Holds only delayed hides from hideLoading, so removeCallbacksAndMessages(null) on it cancels
     * exactly those and nothing else.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IStatusLoad mStatusImpl;
    private long mLoadingShownAt;
    private long mMinShowTime;

    public AbsStatusViewDelegate(Context context) {
        mContext = context;
    }

    protected abstract IStatusLoad instanceStatusImpl();

    public void attachStatusImpl(IStatusLoad statusImpl) {
        mStatusImpl = statusImpl;
    }

    /**
     * If attachStatusImpl ran before the first state call, its instance is used; otherwise the
     * first call creates one with instanceStatusImpl and keeps it for all later calls.
     */
    private IStatusLoad statusImpl() {
        if (mStatusImpl == null) {
            mStatusImpl = instanceStatusImpl();
        }
        return mStatusImpl;
    }

    public void showLoading() {
        showLoading(0L);
    }

    public void showLoading(String msg) {
        showLoading(msg, 0L);
    }

    public void showLoading(long minShowTime) {
        showLoading(mContext.getString(R.string.loading), minShowTime);
    }

    public void showLoading(@StringRes int msgRes, long minShowTime) {
        showLoading(mContext.getString(msgRes), minShowTime);
    }

    public void showLoading(String msg, long minShowTime) {
        // Cancels a pending delayed hide, which would otherwise hide this new loading early and
        // fire the old callback.
        mHandler.removeCallbacksAndMessages(null);
        mLoadingShownAt = SystemClock.uptimeMillis();
        mMinShowTime = minShowTime;
        statusImpl().showLoading(msg);
    }

    public void hideLoading() {
        hideLoading(null);
    }

    public void hideLoading(final ILoadingCallback callback) {
        Runnable hide = new Runnable() {
            @Override
            public void run() {
                statusImpl().hideLoading();
                if (callback != null) {
                    callback.onDialogDismiss();
                }
            }
        };
        // Example: loading shown at uptime 1000 with a minimum of 500, hidden at 1200, leaves 300,
        // so the hide runs 300 ms later; a minimum of 0 gives a value of 0 or less, and the hide
        // runs now.
        long remaining = mLoadingShownAt + mMinShowTime - SystemClock.uptimeMillis();
        if (remaining > 0) {
            mHandler.postDelayed(hide, remaining);
        } else {
            hide.run();
        }
    }

    public void showEmptyView(@StringRes int msgRes) {
        showEmptyView(mContext.getString(msgRes));
    }

    public void showEmptyView(String msg) {
        // Drops any delayed hide still pending, so it cannot run after this state is shown; that
        // hide's callback then never fires.
        mHandler.removeCallbacksAndMessages(null);
        statusImpl().showEmptyView(msg);
    }

    public void showErrorView(@StringRes int msgRes) {
        showErrorView(mContext.getString(msgRes));
    }

    public void showErrorView(String msg) {
        mHandler.removeCallbacksAndMessages(null);
        statusImpl().showErrorView(msg);
    }
}
