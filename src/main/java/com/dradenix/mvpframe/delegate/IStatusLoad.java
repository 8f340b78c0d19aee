package com.dradenix.mvpframe.delegate;

/**
 * A place that can show loading, empty and error states: a status layout or a loading dialog.
 * AbsStatusViewDelegate drives it.
 */
public interface IStatusLoad {
    void showLoading(String msg);

    void hideLoading();

    void showEmptyView(String msg);

    void showErrorView(String msg);
}
