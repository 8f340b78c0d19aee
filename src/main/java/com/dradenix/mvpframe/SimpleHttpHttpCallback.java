package com.dradenix.mvpframe;

import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;

/**
 * A request callback for a presenter: a good answer goes to checkResultSuccess; a failure hides
 * the view's loading and hands the error to the view.
 */
public abstract class SimpleHttpHttpCallback<M> extends MJBaseHttpCallback<M> {

    private final BasePresenter<?, ?> mPresenter;

    public SimpleHttpHttpCallback(BasePresenter<?, ?> presenter) {
        mPresenter = presenter;
    }

    protected abstract void checkResultSuccess(M result);

    @Override
    protected void onSuccess(M result) {
        checkResultSuccess(result);
    }

    @Override
    protected void onFailed(MJException e) {
        IMJMvpView view = mPresenter.getView();
        if (view != null) {
            view.hideLoading();
            view.dealRequestError(e);
        }
    }
}
