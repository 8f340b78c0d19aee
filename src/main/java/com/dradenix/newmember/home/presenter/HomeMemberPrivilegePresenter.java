/*
 * Fills the shared card row with one card per privilege in mData, under a fixed privileges title.
 * Each card is built from the privilege's icon, name and description, and no click action is set
 * here.
 */
package com.dradenix.newmember.home.presenter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.member.entity.RightType;
import com.dradenix.member.R;

import java.util.List;

/**
 * All the privileges a membership brings, for members and others alike.
 */
public class HomeMemberPrivilegePresenter extends AbsHomePresenter<MJPresenter.ICallback, List<RightType>> {

    public HomeMemberPrivilegePresenter(Context context, MJPresenter.ICallback callback, int source) {
        super(context, callback, source);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
        ((TextView) viewHolder.itemView.findViewById(R.id.tv_row_title)).setText(R.string.member_home_privileges);
        LinearLayout items = viewHolder.itemView.findViewById(R.id.ll_row_items);
        // A recycled holder still holds the cards of its last bind, so they are cleared first;
        // without this, each rebind would add another full set.
        items.removeAllViews();
        for (RightType right : mData) {
            addCard(items, right.icon_url, right.name, right.desc);
        }
    }
}
