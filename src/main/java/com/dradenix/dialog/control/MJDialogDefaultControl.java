/*
 * Message dialog control. setCustomDialogView fills the content text, and AbsDialogControl.attach
 * then calls wrapInFrame, because this Builder matches its instanceof test. wrapInFrame adds the
 * title and the two buttons around the body. Builders of other dialog types extending this Builder
 * pass through wrapInFrame the same way around their own bound view.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.widget.R;

/**
 * Message dialog: a content text under the title, with up to two buttons. Dialogs whose builders
 * extend this Builder get the same title and buttons around their own view. A button press calls
 * its callback, then closes the dialog.
 */
public class MJDialogDefaultControl extends AbsDialogControl<MJDialogDefaultControl.Builder> {

    public MJDialogDefaultControl(Builder builder) {
        super(builder);
    }

    @Override
    public int layoutId() {
        return R.layout.mj_dialog_content;
    }

    @Override
    protected void setCustomDialogView(MJDialog dialog, View rootView) {
        TextView content = rootView.findViewById(R.id.mj_dialog_content);
        // Null or empty content hides the text view; the gravity is applied only when the text is
        // shown.
        if (TextUtils.isEmpty(mBuilder.content)) {
            content.setVisibility(View.GONE);
        } else {
            content.setText(mBuilder.content);
            content.setGravity(mBuilder.contentGravity);
        }
    }

    /**
     * Puts body under the builder's title and above its buttons.
     */
    static View wrapInFrame(final MJDialog dialog, final Builder builder, View body) {
        // body has already been bound by its control's setCustomDialogView when this runs.
        View frame = LayoutInflater.from(builder.context).inflate(R.layout.mj_dialog_frame, null);
        TextView title = frame.findViewById(R.id.mj_dialog_title);
        // Null or empty title hides the title view.
        if (TextUtils.isEmpty(builder.title)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(builder.title);
        }
        ((ViewGroup) frame.findViewById(R.id.mj_dialog_body)).addView(body);
        bindButton(dialog, (TextView) frame.findViewById(R.id.mj_dialog_positive), builder.positiveText,
                builder.onPositive, ETypeAction.POSITIVE);
        TextView negative = frame.findViewById(R.id.mj_dialog_negative);
        bindButton(dialog, negative, builder.negativeText, builder.onNegative, ETypeAction.NEGATIVE);
        // Only the negative button takes a custom colour; a null colour keeps the layout's own.
        if (builder.negativeTextColor != null) {
            negative.setTextColor(builder.negativeTextColor);
        }
        // Tested against null, as in bindButton, so an empty but non-null text still shows its
        // button and keeps the button row visible.
        if (builder.positiveText == null && builder.negativeText == null) {
            frame.findViewById(R.id.mj_dialog_buttons).setVisibility(View.GONE);
        }
        return frame;
    }

    /**
     * The dialog is passed to the callback under its generic type without a check.
     */
    @SuppressWarnings("unchecked")
    private static void bindButton(final MJDialog dialog, TextView button, CharSequence text,
                                   final SingleButtonCallback callback, final ETypeAction action) {
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the dismiss; the isShowing test skips a second dismiss
                // when the callback has already closed the dialog.
                if (callback != null) {
                    callback.onClick(dialog, action);
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    public interface SingleButtonCallback {
        void onClick(@NonNull MJDialog<MJDialogDefaultControl.Builder> dialog, @NonNull ETypeAction which);
    }

    public static class Builder extends AbsDialogControl.Builder {
        protected CharSequence title;
        protected CharSequence content;
        /**
         * Applied only to a shown content text.
         */
        protected int contentGravity = Gravity.START;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        /**
         * An Integer, so null means no colour was set.
         */
        protected Integer negativeTextColor;
        protected SingleButtonCallback onPositive;
        protected SingleButtonCallback onNegative;

        public Builder(@NonNull Context context) {
            this(context, ETypeDialog.DEFAULT);
        }

        /**
         * For subclasses that reuse this frame under another dialog type.
         */
        protected Builder(@NonNull Context context, @NonNull ETypeDialog type) {
            super(context, type);
        }

        /**
         * Context.getText keeps any styling in the string resource.
         */
        public Builder title(@StringRes int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(@StringRes int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder contentGravity(int gravity) {
            this.contentGravity = gravity;
            return this;
        }

        public Builder positiveText(@StringRes int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(@StringRes int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder negativeTextColor(@ColorInt int color) {
            this.negativeTextColor = color;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        /**
         * Narrowed to this Builder so a chain can go on with title or content after cancelable;
         * needBg and layoutParams are not overridden, so after them the chain has the base Builder
         * type.
         */
        @Override
        public Builder cancelable(boolean cancelable) {
            super.cancelable(cancelable);
            return this;
        }

        @Override
        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            super.canceledOnTouchOutside(canceledOnTouchOutside);
            return this;
        }
    }
}
