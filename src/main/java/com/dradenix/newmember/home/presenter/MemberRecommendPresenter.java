/*
 * Lists every recommendation in mData as a card under a fixed title, and each card opens its own
 * link. The row is rebuilt on every bind, so the number of cards follows the list.
 */
package com.dradenix.newmember.home.presenter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.member.entity.MemberRecommend;
import com.dradenix.member.R;
import com.dradenix.webview.EventJumpTool;

import java.util.List;

/**
 * The recommendations of the member tab; a tap follows the recommendation's link.
 */
public class MemberRecommendPresenter extends AbsHomePresenter<MJPresenter.ICallback, List<MemberRecommend>> {

    public MemberRecommendPresenter(Context context, MJPresenter.ICallback callback, int source) {
        super(context, callback, source);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
        ((TextView) viewHolder.itemView.findViewById(R.id.tv_row_title)).setText(R.string.member_home_recommend);
        LinearLayout items = viewHolder.itemView.findViewById(R.id.ll_row_items);
        // Clearing first keeps a rebound holder from showing the cards of its previous bind beside
        // the new ones.
        items.removeAllViews();
        for (final MemberRecommend recommend : mData) {
            // Each lambda captures its own loop variable, so with three recommendations the second
            // card opens the second one's link. The cards get no description.
            addCard(items, recommend.picture_url, recommend.title, null).setOnClickListener(
                    v -> EventJumpTool.processJump(recommend.link_type, recommend.link_sub_type, recommend.link_param));
        }
    }
}
