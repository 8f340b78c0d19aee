/*
 * Close-prompt dialog: its builder sets the CLOSE_PROMPT type, so create() picks this control. It
 * shows the builder's text with a close button. The builder does not extend the default Builder,
 * so no title or button frame is added.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.widget.R;

/**
 * Short prompt text with a close button.
 */
public class MJDialogClosePromptControl extends AbsDialogControl<MJDialogClosePromptControl.Builder> {

    public MJDialogClosePromptControl(Builder builder) {
        super(builder);
    }

    @Override
    public int layoutId() {
        return R.layout.mj_dialog_close_prompt;
    }

    @Override
    protected void setCustomDialogView(final MJDialog dialog, View rootView) {
        ((TextView) rootView.findViewById(R.id.mj_dialog_prompt_text)).setText(mBuilder.text);
        // dismiss(), not cancel(), so an OnCancelListener set on the dialog is not called by this
        // button.
        rootView.findViewById(R.id.mj_dialog_prompt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public static class Builder extends AbsDialogControl.Builder {
        /**
         * Left null, TextView.setText(null) shows empty text.
         */
        protected CharSequence text;

        public Builder(@NonNull Context context) {
            super(context, ETypeDialog.CLOSE_PROMPT);
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }
    }
}
