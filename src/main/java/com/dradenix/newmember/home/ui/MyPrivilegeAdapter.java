package com.dradenix.newmember.home.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.member.entity.MyPrivilege;
import com.dradenix.member.R;
import com.dradenix.tool.ImageTool;

import java.util.ArrayList;
import java.util.List;

/**
 * The privileges the member holds, one card each; a tap goes to the listener.
 */
public class MyPrivilegeAdapter extends RecyclerView.Adapter<MyPrivilegeAdapter.PrivilegeHolder> {
    private final LayoutInflater inflater;
    private final int source;
    private final List<MyPrivilege> privileges = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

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

    public void refreshData(List<MyPrivilege> data) {
        privileges.clear();
        if (data != null) {
            privileges.addAll(data);
        }
    }

    @NonNull
    @Override
    public PrivilegeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PrivilegeHolder(inflater.inflate(R.layout.view_newmember_home_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PrivilegeHolder holder, int position) {
        final MyPrivilege privilege = privileges.get(position);
        ImageTool.loadImage(holder.icon, privilege.icon_url);
        holder.name.setText(privilege.name);
        holder.desc.setText(privilege.desc);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(privilege);
            }
        });
    }

    @Override
    public int getItemCount() {
        return privileges.size();
    }

    static class PrivilegeHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView desc;

        PrivilegeHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_picture);
            name = itemView.findViewById(R.id.tv_title);
            desc = itemView.findViewById(R.id.tv_des);
        }
    }
}
