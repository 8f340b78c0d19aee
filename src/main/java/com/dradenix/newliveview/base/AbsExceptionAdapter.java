/*
 * Replaces an empty list with a single status row. When the subclass reports no rows and a text is
 * set, the adapter reports one item of a private view type and draws it as a centred TextView.
 * Otherwise every count, type, create, bind and attach call passes through to the subclass's
 * Normal methods. setExceptionText redraws the whole list, so a new text shows at once.
 */
package com.dradenix.newliveview.base;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * An adapter whose list, while it has no rows of its own, shows one full-width row telling why:
 * loading, no network, failed or empty (setExceptionText; null shows nothing). Subclasses give
 * their rows through the "Normal" methods.
 */
public abstract class AbsExceptionAdapter extends AbsRecyclerAdapter {

    /**
     * View type of the status row; the subclass's own view types must differ from -1, or their
     * rows would be built and bound as status rows.
     */
    private static final int TYPE_EXCEPTION = -1;

    private CharSequence mExceptionText;

    public AbsExceptionAdapter(Context context) {
        super(context);
    }

    protected abstract int getNormalItemCount();

    protected abstract int getNormalItemViewType(int position);

    protected abstract RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position);

    protected void onNormalViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    }

    /**
     * Null hides the status row even while the list is empty, and getItemCount is then 0.
     */
    public void setExceptionText(CharSequence text) {
        mExceptionText = text;
        notifyDataSetChanged();
    }

    private boolean showsException() {
        // The status row needs both conditions: once the subclass has rows, the text is kept but
        // not shown.
        return getNormalItemCount() == 0 && mExceptionText != null;
    }

    @Override
    public int getItemCount() {
        return showsException() ? 1 : getNormalItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // While the status row shows, the count is 1, so position can only be 0 here.
        return showsException() ? TYPE_EXCEPTION : getNormalItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EXCEPTION) {
            TextView view = new TextView(mContext);
            view.setGravity(Gravity.CENTER);
            // The row fills the list's current height; before the list is laid out its height is
            // 0, and the 400 px minimum is used instead.
            view.setMinHeight(parent.getHeight() > 0 ? parent.getHeight() : 400);
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full span makes the row cross every column of a staggered grid instead of sitting in
            // one.
            params.setFullSpan(true);
            view.setLayoutParams(params);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return onCreateNormalViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_EXCEPTION) {
            ((TextView) holder.itemView).setText(mExceptionText);
        } else {
            onBindNormalViewHolder(holder, position);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The status row's holder is this class's own, so the subclass's attach hook never sees
        // it.
        if (holder.getItemViewType() != TYPE_EXCEPTION) {
            onNormalViewAttachedToWindow(holder);
        }
    }
}
