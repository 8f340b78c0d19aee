/*
 * Shows the user's own privileges as a horizontal list and, on a tap, jumps to that privilege's
 * link and records a click event tagged with the converted source. The presenter's inherited mData
 * is pushed into MyPrivilegeAdapter each time the row is bound. The view holder creates the nested
 * list, its decoration and the adapter only once, when the row is inflated.
 */
package com.dradenix.newmember.home.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.member.entity.MyPrivilege;
import com.dradenix.member.R;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.newmember.home.ui.MemberMyPrivilegeItemDecoration;
import com.dradenix.newmember.home.ui.MyPrivilegeAdapter;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.webview.EventJumpTool;

import java.util.List;

public class HomeMyPrivilegePresenter extends AbsHomePresenter<MJPresenter.ICallback, List<MyPrivilege>> {
    public HomeMyPrivilegePresenter(Context context, MJPresenter.ICallback iCallback, int source) {
        super(context, iCallback,source);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
        HomeMyPrivilegeViewHolder holder = (HomeMyPrivilegeViewHolder) viewHolder;
        holder.bind();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new HomeMyPrivilegeViewHolder(mLayoutInflater.inflate(R.layout.view_newmember_home_item_my_privilege, null));
    }


    /**
     * Holds the nested horizontal list for one privilege row; the click listener lives here so it
     * can reach the outer presenter's mSource.
     */
    private class HomeMyPrivilegeViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private MyPrivilegeAdapter adapter;
        public HomeMyPrivilegeViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.rv);
            recyclerView.addItemDecoration(new MemberMyPrivilegeItemDecoration());
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            // The adapter also receives the source, alongside the click listener set next.
            adapter = new MyPrivilegeAdapter(mContext,mSource);
            // itemClickListener is a field initializer, so Java assigns it after super(itemView)
            // returns and before this line runs; it is therefore already non-null here.
            adapter.setOnItemClickListener(itemClickListener);
            recyclerView.setAdapter(adapter);
        }

        public void bind() {
            // Replaces the adapter's data with the presenter's current list, then redraws the
            // whole row.
            adapter.refreshData(mData);
            adapter.notifyDataSetChanged();
        }

        private MyPrivilegeAdapter.OnItemClickListener itemClickListener = new MyPrivilegeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MyPrivilege myPrivilege) {
                // The jump runs first, then the click is logged with link_param as the event value
                // and the source converted by MemberUtils.
                EventJumpTool.processJump(myPrivilege.link_type, 1, myPrivilege.link_param);
                EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_HOME_COUPON_CK, myPrivilege.link_param,null, MemberUtils.convertSource(mSource));
            }
        };
    }
}
