/*
 * Shows a loading dialog whose layout holds a message view, which setCustomDialogView fills from
 * the builder's loadingMsg or hides when there is none.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.widget.R;

/**
 * Progress dialog with an optional message under the spinner.
 */
public class MJDialogLoadingControl extends AbsDialogControl<MJDialogLoadingControl.Builder> {

    public MJDialogLoadingControl(Builder builder) {
        super(builder);
    }

    @Override
    public int layoutId() {
        return R.layout.mj_dialog_loading;
    }

    @Override
    protected void setCustomDialogView(MJDialog dialog, View rootView) {
        TextView msg = rootView.findViewById(R.id.mj_dialog_loading_msg);
        // TextUtils.isEmpty covers both null and an empty string, so either one hides the view.
        if (TextUtils.isEmpty(mBuilder.loadingMsg)) {
            // GONE rather than INVISIBLE, so the hidden message takes no space.
            msg.setVisibility(View.GONE);
        } else {
            msg.setText(mBuilder.loadingMsg);
        }
    }

    /**
     * Extends the base builder directly, unlike the list and wheel builders, which extend the
     * default-dialog builder.
     */
    public static class Builder extends AbsDialogControl.Builder {
        protected CharSequence loadingMsg;

        public Builder(@NonNull Context context) {
            super(context, ETypeDialog.LOADING);
        }

        public Builder loadingMsg(@StringRes int msgRes) {
            return loadingMsg(context.getText(msgRes));
        }

        public Builder loadingMsg(CharSequence loadingMsg) {
            this.loadingMsg = loadingMsg;
            return this;
        }
    }
}
