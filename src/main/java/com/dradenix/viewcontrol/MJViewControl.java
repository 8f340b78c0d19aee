package com.dradenix.viewcontrol;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Owns one card view: the view comes from directCreateView or, when that gives none, from the
 * layout getResLayoutId names. onCreatedView and onBindView (if overridden) run once when it is
 * made; fillData hands each new data item to onBindViewData.
 */
public abstract class MJViewControl<T> implements IViewControl<T> {

    protected Context mContext;
    private View mView;
    private T mData;

    public MJViewControl(Context context) {
        mContext = context;
    }

    protected abstract int getResLayoutId();

    /**
     * Runs once the view is made, after onCreatedView; controls that find their views there
     * need not override it.
     */
    public void onBindView(View view) {
    }

    protected abstract void onBindViewData(T data);

    /**
     * A view built in code; null means the layout of getResLayoutId is inflated.
     */
    protected View directCreateView(Context context) {
        return null;
    }

    protected void onCreatedView(View view) {
    }

    /**
     * Layout params given to the new view; null keeps the ones it has.
     */
    protected ViewGroup.LayoutParams onGenerateLayoutParams(View view) {
        return null;
    }

    @Override
    public View createView() {
        if (mView != null) {
            return mView;
        }
        View view = directCreateView(mContext);
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(getResLayoutId(), null);
        }
        ViewGroup.LayoutParams params = onGenerateLayoutParams(view);
        if (params != null) {
            view.setLayoutParams(params);
        }
        mView = view;
        onCreatedView(view);
        onBindView(view);
        return view;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void fillData(T data) {
        mData = data;
        if (mView == null) {
            createView();
        }
        onBindViewData(data);
    }

    public T getData() {
        return mData;
    }

    @Override
    public void onDestroy() {
    }

    public Context getContext() {
        return mContext;
    }

    public Resources getResources() {
        return mContext.getResources();
    }
}
