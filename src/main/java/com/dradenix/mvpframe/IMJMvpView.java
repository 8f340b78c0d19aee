package com.dradenix.mvpframe;

import android.content.Context;

import com.dradenix.mvpframe.delegate.ILoadingCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.IResult;

/**
 * What a presenter may ask of its view: loading, empty and error states, and the outcome of a
 * request.
 */
public interface IMJMvpView {

    void showLoading();

    void showLoading(String loadingText);

    void showLoading(long showTimeMiniSec);

    void showLoading(String loadingText, long showTimeMiniSec);

    void showLoading(int stringResId, long showTimeMiniSec);

    void hideLoading();

    void hideLoading(ILoadingCallback callback);

    void showEmptyView(int resId);

    void showEmptyView(String msg);

    void showErrorView(int resId);

    void showErrorView(String msg);

    /**
     * A request answered; isMainPage when it filled the page itself.
     */
    void dealResponseResult(IResult result, boolean isMainPage);

    void dealRequestError(MJException ex);

    Context getMJContext();
}
