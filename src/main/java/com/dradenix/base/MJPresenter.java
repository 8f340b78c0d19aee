package com.dradenix.base;

/**
 * Base of the presenters that report back to their host through a callback.
 */
public abstract class MJPresenter<T extends MJPresenter.ICallback> {
    protected T mCallback;

    public MJPresenter(T callback) {
        mCallback = callback;
    }

    /**
     * What a presenter reports to; hosts implement it (or a sub-interface).
     */
    public interface ICallback {
    }
}
