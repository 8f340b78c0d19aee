/*
 * Maps each IStatusLoad call onto the matching view of the one MJMultipleStatusLayout passed in at
 * construction, so a screen with its own status layout switches states in place rather than using
 * a dialog or a toast.
 */
package com.dradenix.mjweather.common;

import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.mvpframe.delegate.IStatusLoad;

/**
 * Shows a screen's loading, empty and error states in its MJMultipleStatusLayout.
 */
public class MultipleStatusLayoutImpl implements IStatusLoad {
    private final MJMultipleStatusLayout mStatusLayout;

    public MultipleStatusLayoutImpl(MJMultipleStatusLayout statusLayout) {
        mStatusLayout = statusLayout;
    }

    @Override
    public void showLoading(String msg) {
        mStatusLayout.showLoadingView(msg);
    }

    @Override
    public void hideLoading() {
        // Ending the loading state means showing the content view, so this also replaces any empty
        // or error view on screen.
        mStatusLayout.showContentView();
    }

    @Override
    public void showEmptyView(String msg) {
        mStatusLayout.showEmptyView(msg);
    }

    @Override
    public void showErrorView(String msg) {
        mStatusLayout.showErrorView(msg);
    }
}
