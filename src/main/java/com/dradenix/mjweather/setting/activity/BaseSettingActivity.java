/*
 * Makes the presenter and then sets the layout in onCreate. Subclasses get both once
 * super.onCreate returns.
 */
package com.dradenix.mjweather.setting.activity;

import android.os.Bundle;

import androidx.annotation.LayoutRes;

import com.dradenix.base.MJActivity;
import com.dradenix.base.MJPresenter;

/**
 * A settings screen with its own layout and presenter; both exist once super.onCreate returns.
 */
public abstract class BaseSettingActivity<P extends MJPresenter> extends MJActivity {
    private P mPresenter;

    protected abstract P instancePresenter();

    @LayoutRes
    protected abstract int getLayoutResId();

    public P getPresenter() {
        return mPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists before setContentView, so callbacks raised while the layout is
        // inflated can already reach it.
        mPresenter = instancePresenter();
        setContentView(getLayoutResId());
    }
}
