/*
 * Shows one wheel of strings. setCustomDialogView wraps the builder's list in a wheel adapter and
 * scrolls to the default choice, and the getters then read the wheel's current position back
 * against that list. The builder presets OK and Cancel button texts.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.pickerview.adapter.WheelAdapter;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.widget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One wheel of strings under the title; the positive callback reads the choice through
 * getSelected() and getSelectedIndex().
 */
public class MJDialogSingleWheelControl extends AbsDialogControl<MJDialogSingleWheelControl.Builder> {
    /**
     * Assigned only in setCustomDialogView, so the getters need the view built first whenever the
     * list is not empty.
     */
    private WheelView wheelView;

    public MJDialogSingleWheelControl(Builder builder) {
        super(builder);
    }

    @Override
    public int layoutId() {
        return R.layout.mj_dialog_single_wheel;
    }

    @Override
    protected void setCustomDialogView(MJDialog dialog, View rootView) {
        final List<String> data = mBuilder.data;
        wheelView = rootView.findViewById(R.id.mj_dialog_wheel);
        wheelView.setAdapter(new WheelAdapter<String>() {
            @Override
            public int getItemsCount() {
                return data.size();
            }

            @Override
            public String getItem(int index) {
                return data.get(index);
            }

            @Override
            public String getPickContentText(int index) {
                return data.get(index);
            }
        });
        // indexOf matches with equals and takes the first hit, and a null or absent default gives
        // -1, which is clamped to 0. For example, with the list [a, b, c], the default b selects 1
        // and the default z selects 0.
        int selected = data.indexOf(mBuilder.defaultSelect);
        wheelView.setCurrentItem(Math.max(selected, 0));
    }

    /**
     * Position of the chosen item, -1 for an empty list.
     */
    public int getSelectedIndex() {
        // The empty check comes first, so an empty list returns -1 without touching the wheel.
        return mBuilder.data.isEmpty() ? -1 : wheelView.getCurrentItem();
    }

    /**
     * The chosen item, null for an empty list.
     */
    public String getSelected() {
        int index = getSelectedIndex();
        return index < 0 ? null : mBuilder.data.get(index);
    }

    public static class Builder extends MJDialogDefaultControl.Builder {
        protected List<String> data = new ArrayList<>();
        protected String defaultSelect;

        /**
         * The choice is confirmed (positive) or dropped (negative) with the dialog's buttons.
         */
        public Builder(@NonNull Context context) {
            super(context, ETypeDialog.SINGLE_WHEEL);
            positiveText = context.getString(R.string.ok);
            negativeText = context.getString(R.string.cancel);
        }

        public Builder pickData(List<String> data) {
            // Null becomes an empty list so the getters and the adapter never see null, while a
            // non-null list is stored as given, not copied.
            this.data = data == null ? new ArrayList<String>() : data;
            return this;
        }

        public Builder defauteSelect(String defaultSelect) {
            this.defaultSelect = defaultSelect;
            return this;
        }
    }
}
