/*
 * Custom dialog: its builder sets the CUSTOM type, so create() picks this control. The caller's
 * view is added into the inflated mj_dialog_custom layout, whose root is cast to a ViewGroup.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.widget.R;

/**
 * Dialog showing a view made by the caller, who also binds its buttons.
 */
public class MJDialogCustomControl extends AbsDialogControl<MJDialogCustomControl.Builder> {

    public MJDialogCustomControl(Builder builder) {
        super(builder);
    }

    @Override
    public int layoutId() {
        return R.layout.mj_dialog_custom;
    }

    @Override
    protected void setCustomDialogView(MJDialog dialog, View rootView) {
        View customView = mBuilder.customView;
        // Without a custom view the dialog shows the empty layout.
        if (customView != null) {
            // A view can have only one parent, and addView throws IllegalStateException otherwise.
            // The view is first taken out of any earlier parent, such as a dialog built before
            // from the same builder.
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            ((ViewGroup) rootView).addView(customView);
        }
    }

    public static class Builder extends AbsDialogControl.Builder {
        protected View customView;

        public Builder(@NonNull Context context) {
            super(context, ETypeDialog.CUSTOM);
        }

        public Builder customView(View customView) {
            this.customView = customView;
            return this;
        }
    }
}
