package com.dradenix.mjweather.common;

import android.content.Context;

import com.dradenix.dialog.LoadingViewDelegate;
import com.dradenix.mvpframe.delegate.AbsStatusViewDelegate;
import com.dradenix.mvpframe.delegate.IStatusLoad;
import com.dradenix.tool.ToastTool;

/**
 * The status delegate of the app's MVP screens. A screen attaches its status layout
 * (MultipleStatusLayoutImpl); one without shows loading as a dialog and empty or error states as
 * a toast.
 */
public class MultipleStatusViewDelegate extends AbsStatusViewDelegate {

    public MultipleStatusViewDelegate(Context context) {
        super(context);
    }

    @Override
    protected IStatusLoad instanceStatusImpl() {
        final LoadingViewDelegate loading = new LoadingViewDelegate(mContext);
        return new IStatusLoad() {
            @Override
            public void showLoading(String msg) {
                loading.showLoading(msg);
            }

            @Override
            public void hideLoading() {
                loading.hideLoading();
            }

            @Override
            public void showEmptyView(String msg) {
                loading.hideLoading();
                ToastTool.showToast(msg);
            }

            @Override
            public void showErrorView(String msg) {
                loading.hideLoading();
                ToastTool.showToast(msg);
            }
        };
    }
}
