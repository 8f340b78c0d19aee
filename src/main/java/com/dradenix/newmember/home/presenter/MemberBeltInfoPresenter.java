/*
 * Shows a single recommendation as one untitled card in the shared card row, and a tap follows the
 * recommendation's link type, subtype and parameter.
 */
package com.dradenix.newmember.home.presenter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.member.entity.MemberRecommend;
import com.dradenix.member.R;
import com.dradenix.webview.EventJumpTool;

/**
 * The belt: one strip across the member tab that leads to its link.
 */
public class MemberBeltInfoPresenter extends AbsHomePresenter<MJPresenter.ICallback, MemberRecommend> {

    public MemberBeltInfoPresenter(Context context, MJPresenter.ICallback callback, int source) {
        super(context, callback, source);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
        // The title view of the shared row layout is hidden, so only the card shows.
        viewHolder.itemView.findViewById(R.id.tv_row_title).setVisibility(View.GONE);
        LinearLayout items = viewHolder.itemView.findViewById(R.id.ll_row_items);
        items.removeAllViews();
        // The listener reads mData when the card is tapped, not when it is bound, so it follows
        // whatever recommendation the presenter holds at that moment. The card is given no
        // description.
        addCard(items, mData.picture_url, mData.title, null).setOnClickListener(
                v -> EventJumpTool.processJump(mData.link_type, mData.link_sub_type, mData.link_param));
    }
}
