/*
 * Builds a single-choice list dialog from a builder: the builder holds the items, a preselected
 * position and a click listener, and setCustomDialogView binds them to the list view in the
 * inflated layout. Taps go to the listener with the dialog and the position, and nothing here
 * dismisses the dialog.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;

/**
 * Single-choice list dialog: the selected item is checked, and a tap reports the item's position
 * to the listener, which decides whether to close the dialog.
 */
public class MJDialogListControl extends AbsDialogControl<MJDialogListControl.Builder> {

    public MJDialogListControl(Builder builder) {
        super(builder);
    }

    @Override
    public int layoutId() {
        return com.dradenix.widget.R.layout.mj_dialog_list;
    }

    @Override
    protected void setCustomDialogView(final MJDialog dialog, View rootView) {
        ListView listView = rootView.findViewById(com.dradenix.widget.R.id.mj_dialog_list);
        // Single choice mode lets the list keep one row checked, which the single-choice row
        // layout shows as a radio mark.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(mBuilder.context,
                android.R.layout.simple_list_item_single_choice, mBuilder.items));
        // Out-of-range positions are ignored, so the default -1, or 3 with three items, checks
        // nothing.
        if (mBuilder.selectedItem >= 0 && mBuilder.selectedItem < mBuilder.items.length) {
            listView.setItemChecked(mBuilder.selectedItem, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener a tap still moves the check mark but reports nothing.
                if (mBuilder.itemsListener != null) {
                    mBuilder.itemsListener.onClick(dialog, position);
                }
            }
        });
    }

    public static class Builder extends MJDialogDefaultControl.Builder {
        /**
         * Starts as an empty array so the range check works even when setItems was never called.
         */
        protected CharSequence[] items = new CharSequence[0];
        protected DialogInterface.OnClickListener itemsListener;
        protected int selectedItem = -1;

        public Builder(@NonNull Context context) {
            super(context, ETypeDialog.LIST);
        }

        public Builder setItems(@ArrayRes int itemsRes, DialogInterface.OnClickListener listener) {
            this.items = context.getResources().getTextArray(itemsRes);
            this.itemsListener = listener;
            return this;
        }

        public Builder setSelectedItem(int position) {
            this.selectedItem = position;
            return this;
        }
    }
}
