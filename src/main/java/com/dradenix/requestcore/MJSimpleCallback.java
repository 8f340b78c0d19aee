package com.dradenix.requestcore;

import androidx.annotation.NonNull;

/**
 * A callback that gets the failure as its code and words.
 */
public abstract class MJSimpleCallback<M> extends MJBaseHttpCallback<M> {

    protected abstract void onFailed(int errCode, @NonNull String errDesc);

    @Override
    protected final void onFailed(MJException e) {
        onFailed(e.getCode(), e.getMessage() == null ? "" : e.getMessage());
    }
}
