package com.dradenix.mjad.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Builds the view of one kind of ad and fills it with an ad's data.
 */
public abstract class AbsAdViewCreater<T> {

    protected Context mContext;

    public AbsAdViewCreater(Context context) {
        mContext = context;
    }

    protected View getView(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    protected abstract void setUpView(View view);

    public abstract View createView(T data, String viewType);

    public abstract void update(T data, String viewType);

    public abstract void fillData(T data, String source);
}
