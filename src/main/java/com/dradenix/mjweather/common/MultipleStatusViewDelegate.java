package com.dradenix.mjweather.common;

import android.content.Context;

import com.dradenix.mvpframe.delegate.AbsStatusViewDelegate;
import com.dradenix.mvpframe.delegate.IStatusLoad;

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
        return new SingleStatusLoadingImpl(mContext);
    }
}
