package com.dradenix.mjweather.common;

import android.app.Activity;
import android.content.Context;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.mvpframe.delegate.IStatusLoad;
import com.dradenix.tool.ToastTool;

/**
 * Shows a screen's loading state as a loading dialog over it, and its empty and error states as
 * a toast, for screens without a status layout of their own.
 */
public class SingleStatusLoadingImpl implements IStatusLoad {
    private final Context mContext;
    private MJDialog mLoadingDialog;

    public SingleStatusLoadingImpl(Context context) {
        mContext = context;
    }

    @Override
    public void showLoading(String msg) {
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new MJDialogLoadingControl.Builder(mContext).loadingMsg(msg).build();
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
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
