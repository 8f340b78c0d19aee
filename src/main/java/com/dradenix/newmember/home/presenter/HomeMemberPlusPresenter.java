/*
 * Shows one titled row of member plus products in a horizontal list, and opens a product's link as
 * a web page when it is tapped. onCreateViewHolder builds the nested list, its spacing and its
 * adapter once per holder. onBindViewHolder sets the title from mData and finds that same adapter
 * again through the view to hand it the goods.
 */
package com.dradenix.newmember.home.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.member.entity.MemberHomeResult;
import com.dradenix.member.R;
import com.dradenix.newmember.home.ui.MemberProductItemDecoration;
import com.dradenix.newmember.home.ui.MemberStoreProductAdapter;
import com.dradenix.webview.EventJumpTool;

/**
 * The member plus row: its products side by side; a tap opens the product's mall page.
 */
public class HomeMemberPlusPresenter extends AbsHomePresenter<MJPresenter.ICallback, MemberHomeResult.MemberPlusInfo> {

    public HomeMemberPlusPresenter(Context context, int source) {
        super(context, null, source);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The store row layout is reused here, with its more link hidden.
        View view = mLayoutInflater.inflate(R.layout.view_newmember_home_item_store, parent, false);
        view.findViewById(R.id.tv_more).setVisibility(View.GONE);
        RecyclerView products = view.findViewById(R.id.rv_product);
        products.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        // The decoration is added here, once per holder, so binding the same holder again does not
        // stack the spacing.
        products.addItemDecoration(new MemberProductItemDecoration());
        MemberStoreProductAdapter adapter = new MemberStoreProductAdapter(mContext);
        // The link comes from the tag the adapter sets on each card while binding it, and the cast
        // expects a String there.
        adapter.setOnClickListener(v -> EventJumpTool.processJump(EventJumpTool.LINK_TYPE_WEB, 1, (String) v.getTag(R.id.id_tag)));
        products.setAdapter(adapter);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
        ((TextView) viewHolder.itemView.findViewById(R.id.tv_title)).setText(mData.title);
        RecyclerView products = viewHolder.itemView.findViewById(R.id.rv_product);
        MemberStoreProductAdapter adapter = (MemberStoreProductAdapter) products.getAdapter();
        // addData replaces the adapter's list without notifying, so the list redraws only because
        // of the notify call after it. A null goods_list leaves the row empty.
        adapter.addData(mData.goods_list);
        adapter.notifyDataSetChanged();
    }
}
