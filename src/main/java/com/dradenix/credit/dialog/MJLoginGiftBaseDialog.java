package com.dradenix.credit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import moji.com.mjweather.R;

/**
 * Base of the login gift dialogs: a borderless dialog that shows the subclass's layout, then lets
 * it find its views (initView) and hook up its clicks (initEvent).
 */
public abstract class MJLoginGiftBaseDialog extends Dialog implements View.OnClickListener {

    public MJLoginGiftBaseDialog(@NonNull Context context) {
        this(context, R.style.myDialogTheme);
    }

    public MJLoginGiftBaseDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    @LayoutRes
    public abstract int getLayoutResID();

    public abstract void initEvent();

    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResID());
        initView();
        initEvent();
    }
}
