package com.dradenix.dialog;

import android.content.Context;

import com.dradenix.dialog.control.MJDialogLoadingControl;

/**
 * Shows and hides a loading dialog for a screen that has no status layout of its own.
 */
public class LoadingViewDelegate {
    private final Context mContext;
    private MJDialog mLoadingDialog;

    public LoadingViewDelegate(Context context) {
        mContext = context;
    }

    public void showLoading(String msg) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            return;
        }
        mLoadingDialog = new MJDialogLoadingControl.Builder(mContext).loadingMsg(msg).build();
        mLoadingDialog.show();
    }

    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
