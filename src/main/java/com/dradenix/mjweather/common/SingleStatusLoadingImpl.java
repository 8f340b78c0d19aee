package com.dradenix.mjweather.common;

import android.app.Activity;
import android.content.Context;

import com.dradenix.dialog.LoadingViewDelegate;
import com.dradenix.mvpframe.delegate.IStatusLoad;
import com.dradenix.tool.ToastTool;

/**
 * Shows a screen's loading state as a loading dialog over it, and its empty and error states as
 * a toast, for screens without a status layout of their own.
 */
public class SingleStatusLoadingImpl implements IStatusLoad {
    private final Context mContext;
    private final LoadingViewDelegate mLoading;

    public SingleStatusLoadingImpl(Context context) {
        mContext = context;
        mLoading = new LoadingViewDelegate(context);
    }

    @Override
    public void showLoading(String msg) {
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }
        mLoading.showLoading(msg);
    }

    @Override
    public void hideLoading() {
        mLoading.hideLoading();
    }

    @Override
    public void showEmptyView(String msg) {
        hideLoading();
        ToastTool.showToast(msg);
    }

    @Override
    public void showErrorView(String msg) {
        hideLoading();
        ToastTool.showToast(msg);
    }
}
