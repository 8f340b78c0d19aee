package com.dradenix.dialog;

import android.app.Dialog;

import com.dradenix.dialog.control.AbsDialogControl;
import com.dradenix.widget.R;

/**
 * The app's dialog: a plain Dialog whose view is made by the control that matches its builder's
 * type. Made by the builders' build() or show().
 */
public class MJDialog<B extends AbsDialogControl.Builder> extends Dialog {
    private final AbsDialogControl<B> mControl;

    @SuppressWarnings("unchecked")
    public MJDialog(B builder) {
        super(builder.getContext(), R.style.MJDialog);
        mControl = AbsDialogControl.create(builder);
        mControl.attach(this);
    }

    public AbsDialogControl<B> getDialogControl() {
        return mControl;
    }
}
