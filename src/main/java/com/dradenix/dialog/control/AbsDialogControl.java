/*
 * MJDialog's constructor first calls create(builder) to pick the control for the builder's type,
 * then attach(dialog). attach inflates layoutId() and binds it through the subclass's
 * setCustomDialogView. It wraps the view in the title-and-buttons frame when the builder extends
 * MJDialogDefaultControl.Builder, then sets the panel background, the content view and the cancel
 * flags. Builder holds the settings every kind shares, and build() or show() starts this chain.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.widget.R;

/**
 * Builds and binds the view of one kind of MJDialog from its Builder's settings.
 */
public abstract class AbsDialogControl<B extends AbsDialogControl.Builder> {
    protected B mBuilder;
    private View mView;

    public AbsDialogControl(B builder) {
        mBuilder = builder;
    }

    @LayoutRes
    public abstract int layoutId();

    /**
     * Binds the inflated layout; getView() already returns it here.
     */
    protected abstract void setCustomDialogView(MJDialog dialog, View rootView);

    public View getView() {
        return mView;
    }

    /**
     * Puts this control's view into the dialog and applies the builder's shared settings.
     */
    public void attach(MJDialog dialog) {
        // Inflated without a parent, so the view carries no parent layout params; the builder's
        // layoutParams, when set, are applied by setContentView below.
        mView = LayoutInflater.from(mBuilder.context).inflate(layoutId(), null);
        // Binding happens on the inner view before any wrapping, so getView() returns this view
        // and not the frame.
        setCustomDialogView(dialog, mView);
        View content = mView;
        // An instanceof test, so a builder of any class extending the default Builder also gets
        // the frame.
        if (mBuilder instanceof MJDialogDefaultControl.Builder) {
            content = MJDialogDefaultControl.wrapInFrame(dialog, (MJDialogDefaultControl.Builder) mBuilder, mView);
        }
        // The background goes on the outermost view: the frame when wrapped, otherwise the
        // inflated view.
        if (mBuilder.needBg) {
            content.setBackgroundResource(R.drawable.mj_dialog_bg);
        }
        if (mBuilder.layoutParams != null) {
            dialog.setContentView(content, mBuilder.layoutParams);
        } else {
            dialog.setContentView(content);
        }
        // Both flags default to true in Builder.
        dialog.setCancelable(mBuilder.cancelable);
        dialog.setCanceledOnTouchOutside(mBuilder.canceledOnTouchOutside);
    }

    /**
     * The control for the builder's dialog type.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static AbsDialogControl create(Builder builder) {
        // The type is fixed by each builder's constructor; every case casts the builder to the
        // matching class, so a builder whose type does not match its class fails here with a
        // ClassCastException.
        switch (builder.type) {
            case CUSTOM:
                return new MJDialogCustomControl((MJDialogCustomControl.Builder) builder);
            case LOADING:
                return new MJDialogLoadingControl((MJDialogLoadingControl.Builder) builder);
            case LIST:
                return new MJDialogListControl((MJDialogListControl.Builder) builder);
            case CLOSE_PROMPT:
                return new MJDialogClosePromptControl((MJDialogClosePromptControl.Builder) builder);
            case SINGLE_WHEEL:
                return new MJDialogSingleWheelControl((MJDialogSingleWheelControl.Builder) builder);
            case PICK_TIME:
                return new MJDialogPickTimeControl((MJDialogPickTimeControl.Builder) builder);
            case DEFAULT:
            // A type without its own case gets the default control, whose cast needs an
            // MJDialogDefaultControl.Builder.
            default:
                return new MJDialogDefaultControl((MJDialogDefaultControl.Builder) builder);
        }
    }

    /**
     * Settings shared by every dialog kind: cancel behaviour, the panel background and the layout
     * params of the dialog's view.
     */
    public static class Builder {
        protected final Context context;
        protected final ETypeDialog type;
        protected boolean cancelable = true;
        protected boolean canceledOnTouchOutside = true;
        /**
         * On by default.
         */
        protected boolean needBg = true;
        protected ViewGroup.LayoutParams layoutParams;

        public Builder(@NonNull Context context, @NonNull ETypeDialog type) {
            this.context = context;
            this.type = type;
        }

        public Context getContext() {
            return context;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * false leaves the dialog's view without the white panel, for views that draw their own.
         */
        public Builder needBg(boolean needBg) {
            this.needBg = needBg;
            return this;
        }

        public Builder layoutParams(ViewGroup.LayoutParams layoutParams) {
            this.layoutParams = layoutParams;
            return this;
        }

        /**
         * Each call makes a new dialog, a new control and a freshly inflated view.
         */
        public MJDialog build() {
            return new MJDialog<>(this);
        }

        /**
         * Builds and shows in one call; the returned dialog lets the caller dismiss it later.
         */
        public MJDialog show() {
            MJDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
