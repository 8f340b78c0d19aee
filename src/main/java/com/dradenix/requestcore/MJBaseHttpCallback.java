package com.dradenix.requestcore;

import com.dradenix.requestcore.entity.IResult;

/**
 * What a request reports. onConvertNotUI gets every parsed answer on the worker thread; then, on
 * the main thread, onSuccess gets an answer whose result is OK (or that has none) and onFailed
 * everything else.
 */
public abstract class MJBaseHttpCallback<M> {

    protected void onConvertNotUI(M result) {
    }

    protected abstract void onSuccess(M result);

    protected abstract void onFailed(MJException e);

    void onAnswer(M result) {
        if (result instanceof IResult && !((IResult) result).OK()) {
            IResult rc = (IResult) result;
            onFailed(new MJException(rc.getCode(), rc.getDesc()));
        } else {
            onSuccess(result);
        }
    }
}
