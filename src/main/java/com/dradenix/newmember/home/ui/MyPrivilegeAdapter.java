/*
 * Shows the member's own privileges as cards with icon, name and description, using the same card
 * layout and bindCard helper as the product list. The owner fills it with refreshData and then
 * notifies it. Taps reach the owner through OnItemClickListener, together with the tapped
 * privilege.
 */
package com.dradenix.newmember.home.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.member.entity.MyPrivilege;
import com.dradenix.member.R;
import com.dradenix.newmember.home.presenter.AbsHomePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The privileges the member holds, one card each; a tap goes to the listener.
 */
public class MyPrivilegeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final int source;
    private final List<MyPrivilege> privileges = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    /**
     * Receives the privilege whose card was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(MyPrivilege myPrivilege);
    }

    public MyPrivilegeAdapter(Context context, int source) {
        inflater = LayoutInflater.from(context);
        this.source = source;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Replaces the list with the given items, or empties it on null. Nothing is redrawn until the
     * caller notifies the adapter.
     */
    public void refreshData(List<MyPrivilege> data) {
        privileges.clear();
        if (data != null) {
            privileges.addAll(data);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.view_newmember_home_card, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Kept final for the click lambda, which captures this item rather than a position, so a
        // tap reports the privilege that was bound to that card.
        final MyPrivilege privilege = privileges.get(position);
        AbsHomePresenter.bindCard(holder.itemView, privilege.icon_url, privilege.name, privilege.desc);
        holder.itemView.setOnClickListener(v -> {
            // The listener is looked up at tap time, so one set after binding still works. Without
            // a listener, taps do nothing.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(privilege);
            }
        });
    }

    @Override
    public int getItemCount() {
        return privileges.size();
    }
}
