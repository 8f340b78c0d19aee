/*
 * Ties a presenter's life to the fragment's, and routes the presenter's view requests to a status
 * delegate. The presenter is created and its onCreate runs in onCreate. It is attached in onStart,
 * detached in onStop and destroyed in onDestroy, so calls made before onCreate or after onDestroy
 * have no matching presenter state. Every loading, empty and error request is sent to one
 * delegate, created on first use. Failed responses and request errors become error views or
 * toasts.
 */
package com.dradenix.mjweather.me.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dradenix.base.MJFragment;
import com.dradenix.mjweather.common.MultipleStatusViewDelegate;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.IMJMvpView;
import com.dradenix.mvpframe.delegate.AbsStatusViewDelegate;
import com.dradenix.mvpframe.delegate.ILoadingCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.tool.ToastTool;

import moji.com.mjweather.R;

/**
 * A fragment that is the view of a presenter (made by instancePresenter) and shows the states the
 * presenter asks for through a status delegate (instanceLoadingViewDelegate).
 */
public abstract class MJMVPFragment<P extends BasePresenter> extends MJFragment implements IMJMvpView {
    /**
     * Null before onCreate; subclasses must not use it earlier.
     */
    protected P mPresenter;
    private AbsStatusViewDelegate mLoadingDelegate;

    protected abstract P instancePresenter();

    /**
     * The default is a MultipleStatusViewDelegate on the host activity. Subclasses may override it
     * to show states another way.
     */
    protected AbsStatusViewDelegate instanceLoadingViewDelegate() {
        return new MultipleStatusViewDelegate(getActivity());
    }

    protected AbsStatusViewDelegate getLoadingDelegate() {
        // Created lazily, so it is built with the activity that is current at the first status
        // call rather than at construction.
        if (mLoadingDelegate == null) {
            mLoadingDelegate = instanceLoadingViewDelegate();
        }
        return mLoadingDelegate;
    }

    public P getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = instancePresenter();
        mPresenter.onCreate();
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.onAttachView();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.onDetachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    public void showLoading() {
        getLoadingDelegate().showLoading();
    }

    @Override
    public void showLoading(String loadingText) {
        getLoadingDelegate().showLoading(loadingText);
    }

    @Override
    public void showLoading(long showTimeMiniSec) {
        getLoadingDelegate().showLoading(showTimeMiniSec);
    }

    @Override
    public void showLoading(String loadingText, long showTimeMiniSec) {
        getLoadingDelegate().showLoading(loadingText, showTimeMiniSec);
    }

    @Override
    public void showLoading(int stringResId, long showTimeMiniSec) {
        getLoadingDelegate().showLoading(stringResId, showTimeMiniSec);
    }

    @Override
    public void hideLoading() {
        getLoadingDelegate().hideLoading();
    }

    @Override
    public void hideLoading(ILoadingCallback callback) {
        getLoadingDelegate().hideLoading(callback);
    }

    @Override
    public void showEmptyView(int resId) {
        getLoadingDelegate().showEmptyView(resId);
    }

    @Override
    public void showEmptyView(String msg) {
        getLoadingDelegate().showEmptyView(msg);
    }

    @Override
    public void showErrorView(int resId) {
        getLoadingDelegate().showErrorView(resId);
    }

    @Override
    public void showErrorView(String msg) {
        getLoadingDelegate().showErrorView(msg);
    }

    /**
     * A failed answer that was to fill the page shows as its error state, any other as a toast.
     */
    @Override
    public void dealResponseResult(IResult result, boolean isMainPage) {
        // A null or successful result needs no handling.
        if (result == null || result.OK()) {
            return;
        }
        if (isMainPage) {
            showErrorView(result.getDesc());
        } else {
            ToastTool.showToast(result.getDesc());
        }
    }

    @Override
    public void dealRequestError(MJException ex) {
        // No network and network failure get their own messages; any other code shows the generic
        // server error.
        switch (ex.getCode()) {
            case MJException.NO_NETWORK:
                showErrorView(R.string.network_unaviable);
                break;
            case MJException.NET_FAIL:
                showErrorView(R.string.network_exception);
                break;
            default:
                showErrorView(R.string.server_error);
                break;
        }
    }

    @Override
    public Context getMJContext() {
        // Null while the fragment is not attached to an activity.
        return getActivity();
    }
}
