/*
 * Hosts the member home screen: it reads the launch source, fills a vertical list through
 * MemberHomeAdapter from a MemberHomeRequest, and drives an overlay status layout through loading,
 * empty, error, no-network and content states. The list is fetched again on retry, after a
 * purchase succeeds, and on login or logout, each reported through EventBus on the main thread. A
 * scroll listener switches the title bar between transparent and opaque as the list moves past a
 * fixed offset. onCreate must run initArgs before initView, because the adapter is built with the
 * source read from the intent.
 */
package com.dradenix.newmember.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJActivity;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.http.member.MemberHomeRequest;
import com.dradenix.http.member.entity.MemberHomeResult;
import com.dradenix.member.R;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.newmember.home.view.BottomBuyButtonView;
import com.dradenix.newmember.order.presenter.BuyMemberSuccessEvent;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Router(path = "member/main")
public class MemberHomeActivity extends MJActivity {
    private MJTitleBar titleBar;
    private RecyclerView recyclerView;
    private BottomBuyButtonView bottomBuyButton;
    private MJMultipleStatusLayout statusLayout;
    private FrameLayout statusContainer;
    private MemberHomeAdapter homeAdapter;

    /**
     * Stays -1 when the activity is started without a "source" extra.
     */
    private int source = -1;
    /**
     * Tracks titleDark so the background is changed only when the offset crosses the threshold,
     * not on every scroll event. For example, if dp2px(20) gives 60px, an offset of 80px turns the
     * bar opaque, and scrolling back to 30px makes it transparent again.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private final int scrollThreshold = DeviceTool.dp2px(20.0F);
        /**
         * 当前标题栏的背景色是否是深色
         */
        private boolean titleDark = false;

        // No-op unless the bar is currently dark, so repeated calls below the threshold do not
        // reset the background.
        private void setTitleTransparent() {
            if (titleDark) {
                titleDark = false;
                titleBar.setBackground(DeviceTool.getDrawableByID(R.drawable.transparent));
                titleBar.setStatusBarMaskBgColor(0);
            }
        }

        private void setTitleOpaque() {
            if (!titleDark) {
                titleDark = true;
                titleBar.setBackground(DeviceTool.getDrawableByID(R.drawable.d_2A292E));
                titleBar.setStatusBarMaskBgColor(DeviceTool.getColorById(R.color.c_2A292E));
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Uses the list's total scroll offset rather than dy, so the result depends only on
            // position, not on scroll direction or speed.
            if (recyclerView.computeVerticalScrollOffset() >= scrollThreshold) {
                setTitleOpaque();
            } else {
                setTitleTransparent();
            }

        }
    };

    /**
     * Shows the status container with the no-network view. It is used both when offline before a
     * request and for the failure codes handled in loadData.
     */
    private void reportAppEntry() {
        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
            statusLayout.showNoNetworkView();
        }
    }

    private void initArgs() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extra falls back to -1.
            source = intent.getIntExtra("source", -1);
        }
    }

    private void initData() {
        showLoading();
        loadData();
    }

    private void initEvent() {
        titleBar.setTitleText("墨卡会员");
        // Retry shows the loading view again before reloading, since loadData itself never shows
        // it.
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadData();
            }
        });
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void initView() {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);
        bottomBuyButton = findViewById(R.id.view_bottom);
        statusContainer = findViewById(R.id.fl_status);
        statusLayout = findViewById(R.id.mj_status_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Reads source, so initArgs must already have run.
        homeAdapter = new MemberHomeAdapter(this, source);
        recyclerView.setAdapter(homeAdapter);
    }

    /**
     * Offline calls stop before any request is made. The event-driven reloads do not call
     * showLoading, so the current screen stays visible until the result arrives.
     */
    private void loadData() {
        if (!DeviceTool.isConnected()) {
            reportAppEntry();
            return;
        }
        new MemberHomeRequest().execute(new MJSimpleCallback<MemberHomeResult>() {
            @Override
            protected void onSuccess(MemberHomeResult ret) {
                // A null result shows the empty view, and the list and bottom button are left as
                // they were.
                if (ret != null) {
                    showContentView();
                    // The adapter rebuilds its rows from the result, the list is redrawn, and the
                    // bottom buy button is refreshed from the same result and source.
                    homeAdapter.setData(ret);
                    homeAdapter.notifyDataSetChanged();
                    bottomBuyButton.refreshData(ret, source);
                } else {
                    showEmptyView();
                }
            }

            @Override
            protected void onFailed(int errorCode, @NonNull String msg) {
                // Code 198 and MJException.NO_NETWORK both lead to the no-network view; any other
                // code shows the server's message in the error view.
                if (errorCode == 198
                        || errorCode == MJException.NO_NETWORK) {
                    reportAppEntry();
                } else {
                    showError(msg);
                }
            }
        });
    }

    /**
     * Hiding the container uncovers the list underneath; all the status helpers skip quietly when
     * the container is absent from the layout.
     */
    private void showContentView() {
        if (statusContainer != null) {
            statusContainer.setVisibility(View.GONE);
        }
    }

    private void showEmptyView() {
        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
            statusLayout.showEmptyView();
        }
    }

    private void showError(String msg) {
        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
            statusLayout.showErrorView(msg);
        }
    }

    private void showLoading() {
        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
            statusLayout.showLoadingView();
        }
    }

    /**
     * Each of these handlers reloads the page without first showing the loading view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void buyMemberSuccess(BuyMemberSuccessEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logoutSuccess(BusEventCommon.LogoutSuccessEvent event) {
        loadData();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newmember_home);
        initArgs();
        initView();
        initEvent();
        initData();
        // The page exposure is logged once per creation, with the VIP status as a string and the
        // launch source.
        int vipStatus = MemberUtils.getVipStatus();
        EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_HOME_PAGE_SW,String.valueOf(vipStatus),source);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded to the adapter, which passes them on only to its header
        // presenter.
        if (homeAdapter != null) {
            homeAdapter.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (homeAdapter != null) {
            homeAdapter.onResume();
        }
    }
}
