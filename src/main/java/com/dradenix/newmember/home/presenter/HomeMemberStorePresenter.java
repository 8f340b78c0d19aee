/*
 * Shows the member store as a horizontal product row and turns a tap on either the "more" button
 * or a product into a redirect-URL request, opening the returned URL as a web page. The list data,
 * source, context and inflater (mData, mSource, mContext, mLayoutInflater) are inherited from
 * AbsHomePresenter. The view holder builds the nested list once and pushes mData into it on each
 * bind. One click listener is shared by the "more" button and every product item, and a single
 * loading delegate covers all redirect requests made by this presenter.
 */
package com.dradenix.newmember.home.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.dialog.LoadingViewDelegate;
import com.dradenix.http.credit.DuibaRequest;
import com.dradenix.http.cs.entity.DuibaURLResp;
import com.dradenix.http.member.entity.MemberGoods;
import com.dradenix.member.R;
import com.dradenix.newmember.home.ui.MemberProductItemDecoration;
import com.dradenix.newmember.home.ui.MemberStoreProductAdapter;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.webview.EventJumpTool;

import java.util.List;

public class HomeMemberStorePresenter extends AbsHomePresenter<MJPresenter.ICallback, List<MemberGoods>> {
    private LoadingViewDelegate loadingDelegate;
    /**
     * Shared by the "more" button and the product adapter, and told apart by view id: only
     * R.id.tv_more counts as "more", and any other clicked view is treated as a product.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When Utils.canClick() returns false, the tap is dropped before any request or
            // analytics event.
            if (!Utils.canClick()) {
                return;
            }
            if (v.getId() == R.id.tv_more) {
                // The "more" button passes an empty link rather than a product link.
                requestRedirectUrl("");
                // Analytics are sent only when the source is 30, so taps from other sources make
                // the request without reporting.
                if (30 == mSource) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_MALL_MORE);
                }
            } else {
                // Product views are expected to carry their link as a String under R.id.id_tag; a
                // tag of any other type would throw ClassCastException here.
                String link = (String) v.getTag(R.id.id_tag);
                requestRedirectUrl(link);
                if (30 == mSource) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_MALL_CK,link);
                }
            }
        }
    };

    public HomeMemberStorePresenter(Context context, MJPresenter.ICallback iCallback, int source) {
        super(context, iCallback,source);
        // Created once per presenter, so every redirect request from this presenter shows and
        // hides the same loading view.
        loadingDelegate = new LoadingViewDelegate(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
        HomeMemberStoreViewHolder holder = (HomeMemberStoreViewHolder) viewHolder;
        holder.bind();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new HomeMemberStoreViewHolder(mLayoutInflater.inflate(R.layout.view_newmember_home_item_store, null));
    }

    /**
     * Built once per inflated row: the constructor wires the horizontal list and listeners, and
     * bind() only refreshes data and reports exposure.
     */
    private class HomeMemberStoreViewHolder extends RecyclerView.ViewHolder {
        private View moreButton;
        private RecyclerView productList;
        private MemberStoreProductAdapter productAdapter;
        /**
         * Kept per holder instance, so the exposure event fires at most once per holder, not once
         * per bind.
         */
        private boolean eventReported = false;

        public HomeMemberStoreViewHolder(@NonNull View itemView) {
            super(itemView);
            moreButton = itemView.findViewById(R.id.tv_more);
            productList = itemView.findViewById(R.id.rv_product);
            productList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            productList.addItemDecoration(new MemberProductItemDecoration());
            productAdapter = new MemberStoreProductAdapter(mContext);
            productList.setAdapter(productAdapter);
            moreButton.setOnClickListener(clickListener);
            productAdapter.setOnClickListener(clickListener);
        }

        public void bind() {
            // Hands the presenter's current list to the adapter, then forces a full redraw of the
            // product row.
            productAdapter.addData(mData);
            productAdapter.notifyDataSetChanged();
            // The exposure event is sent on the first bind with source 30 only; later binds of the
            // same holder skip it because eventReported is now true.
            if (!eventReported && 30 == mSource) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_MALL_SW);
                eventReported = true;
            }
        }
    }

    /**
     * Checks connectivity first and only toasts when offline, without showing the loading view.
     * Otherwise it shows loading and issues a DuibaRequest with the fixed type 4 and the given
     * link. Both callbacks hide loading before doing anything else.
     */
    private void requestRedirectUrl(String link) {
        if(!DeviceTool.isConnected()){
            ToastTool.showToast(R.string.network_connect_fail);
            return;
        }
        loadingDelegate.showLoading(DeviceTool.getStringById(R.string.loading));
        new DuibaRequest(4, link).execute(new MJSimpleCallback<DuibaURLResp>() {

            @Override
            protected void onSuccess(DuibaURLResp ret) {
                loadingDelegate.hideLoading();
                // Only a non-empty freelogin_url is opened, as a web link; a null or empty URL is
                // reported as a server error.
                if(!TextUtils.isEmpty(ret.freelogin_url)) {
                    EventJumpTool.processJump(EventJumpTool.LINK_TYPE_WEB, 1, ret.freelogin_url);
                } else {
                    ToastTool.showToast(R.string.server_error);
                }
            }

            @Override
            protected void onFailed(int errorCode, @NonNull String msg) {
                loadingDelegate.hideLoading();
                // Connectivity is checked again on failure to pick the message, because the
                // connection may have dropped while the request was in flight.
                if(!DeviceTool.isConnected()){
                    ToastTool.showToast(R.string.network_connect_fail);
                } else {
                    ToastTool.showToast(R.string.server_error);
                }
            }
        });
    }
}
