package com.dradenix.newmember.home.presenter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.member.entity.MemberRecommend;
import com.dradenix.member.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.webview.EventJumpTool;

import java.util.List;

/**
 * The activity banners of the member home, side by side; a tap follows the banner's link.
 * Type 1 is the tall banner at the top of the page, other types a narrow strip.
 */
public class HomeBannerPresenter extends AbsHomePresenter<MJPresenter.ICallback, List<MemberRecommend>> {
    public static final int TYPE_TOP = 1;
    private final int mType;

    public HomeBannerPresenter(Context context, int type, MJPresenter.ICallback callback, int source) {
        super(context, callback, source);
        mType = type;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.findViewById(R.id.tv_row_title).setVisibility(View.GONE);
        LinearLayout items = viewHolder.itemView.findViewById(R.id.ll_row_items);
        items.removeAllViews();
        int height = DeviceTool.dp2px(mType == TYPE_TOP ? 120 : 60);
        for (final MemberRecommend banner : mData) {
            View card = addCard(items, banner.picture_url, banner.title, null);
            card.findViewById(R.id.iv_picture).getLayoutParams().height = height;
            card.setOnClickListener(v -> EventJumpTool.processJump(banner.link_type, banner.link_sub_type, banner.link_param));
        }
    }
}
