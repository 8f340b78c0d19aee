/*
 * Holds the item list and the click listener. The item count comes from the list, and each bound
 * row gets a click handler that reports the row's position at the time of the tap. onBindItem then
 * fills the row.
 */
package com.dradenix.recyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over a list of items, telling an OnItemClickListener which row was
 * tapped. Subclasses make and fill the rows.
 */
public abstract class RecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Protected so that subclasses can read the items; setData replaces the list.
     */
    protected List<T> mData;
    private OnItemClickListener mOnItemClickListener;

    public RecyclerAdapter(List<T> data) {
        mData = data;
    }

    public void setData(List<T> data) {
        mData = data;
        // Rebinds every row, since the new list may differ anywhere.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not at bind time, so a row that has moved
                // reports where it is now; NO_POSITION is skipped.
                int adapterPosition = holder.getAdapterPosition();
                if (mOnItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, adapterPosition);
                }
            }
        });
        // Call this only for positions below getItemCount, which needs a non-null mData.
        onBindItem(holder, mData.get(position), position);
    }

    protected abstract void onBindItem(VH holder, T item, int position);

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
