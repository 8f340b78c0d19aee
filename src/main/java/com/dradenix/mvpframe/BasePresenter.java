package com.dradenix.mvpframe;

import android.content.Context;

/**
 * Presenter of an IMJMvpView, with the api (M) it sends its requests through. The view calls
 * onCreate, onAttachView, onDetachView and onDestroy as it lives.
 */
public abstract class BasePresenter<M, V extends IMJMvpView> {

    protected V mView;
    protected M mApi;

    public BasePresenter(V view) {
        mView = view;
        mApi = instanceApi();
    }

    protected abstract M instanceApi();

    public Context getContext() {
        return mView == null ? null : mView.getMJContext();
    }

    public V getView() {
        return mView;
    }

    public void onCreate() {
    }

    public void onAttachView() {
    }

    public void onDetachView() {
    }

    public void onDestroy() {
        mView = null;
    }
}
