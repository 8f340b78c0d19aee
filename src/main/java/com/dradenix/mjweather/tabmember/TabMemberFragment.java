/*
 * Loads the member tab's content with MemberTabRequest and hands the result to a MemberHomeAdapter
 * in a list. A status layout shows loading, the content, no network or an error. The fragment
 * listens on the bus from onCreate to onDestroy, which is longer than its view lives, so each
 * load's callbacks check that the view still exists before using it. onResume and onPause are
 * passed on to the adapter.
 */
package com.dradenix.mjweather.tabmember;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.http.member.MemberTabRequest;
import com.dradenix.http.member.entity.MemberTabResult;
import com.dradenix.mjweather.TabFragment;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.home.ui.MemberHomeAdapter;
import com.dradenix.newmember.order.presenter.BuyMemberSuccessEvent;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import moji.com.mjweather.R;

/**
 * The member tab of the main page (shown when TabMemberHelper finds its entrance): the user's
 * membership, recommendations, the belt, the member mall and the privileges, from the member
 * server's prefecture. It reloads after a sign-in, a sign-out and a purchase.
 */
public class TabMemberFragment extends TabFragment {
    /**
     * What the member rows report as the entry they were opened from.
     */
    public static final int SOURCE_MEMBER_TAB = 30;

    /**
     * Set in onCreateView and null before it and after onDestroyView; the callbacks take it as the
     * sign that the view exists.
     */
    private MemberHomeAdapter adapter;
    private MJMultipleStatusLayout statusLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here, not with the view, so sign-in, sign-out and purchase events arrive even
        // while no view exists. The loads they start then end with nothing shown.
        Bus.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tab_member, container, false);
        statusLayout = root.findViewById(R.id.status_layout);
        // A retry starts a load without showing the loading view again.
        statusLayout.setOnRetryClickListener(v -> loadData());
        RecyclerView list = root.findViewById(R.id.rv);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MemberHomeAdapter(getContext(), SOURCE_MEMBER_TAB);
        list.setAdapter(adapter);
        statusLayout.showLoadingView();
        // Each view creation starts a fresh load.
        loadData();
        return root;
    }

    private void loadData() {
        new MemberTabRequest().execute(new MJHttpCallback<MemberTabResult>() {
            @Override
            protected void onSuccess(MemberTabResult result) {
                // The response may come after onDestroyView. Both fields are nulled together, so
                // this one check covers statusLayout as well.
                if (adapter == null) {
                    return;
                }
                // The result goes into the adapter, and the whole list redraws.
                statusLayout.showContentView();
                adapter.setData(result);
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onFailed(MJException e) {
                if (statusLayout == null) {
                    return;
                }
                // No network gets its own view; any other failure shows the error view with the
                // exception's message.
                if (e.getCode() == MJException.NO_NETWORK) {
                    statusLayout.showNoNetworkView();
                } else {
                    statusLayout.showErrorView(e.getMessage());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both fields tells pending load callbacks that the view is gone.
        adapter = null;
        statusLayout = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate.
        Bus.getInstance().unRegister(this);
    }

    /**
     * The bus runs these handlers on the main thread, where the views may be touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
        loadData();
    }

    /**
     * Handles the sign-out event and reloads the same way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LogoutSuccessEvent event) {
        loadData();
    }

    /**
     * A purchase changes the membership shown, so the tab reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void buyMemberSuccess(BuyMemberSuccessEvent event) {
        loadData();
    }
}
