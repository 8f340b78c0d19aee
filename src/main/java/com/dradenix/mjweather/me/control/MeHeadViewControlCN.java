/*
 * Drives the me tab's head view for TabMeFragment: createView inflates and binds the views, and
 * until it runs the fill and update methods return early because their views are null. The
 * fragment forwards onCreate, onResume and onDestroy, which register on the bus, redraw the user
 * and request credits, and unregister. Credit and membership events redraw the head through
 * fillUserHeadInfo, which also keeps the last UserInfo for getUserInfo. One onClick routes by view
 * id to sign-in, the member home, the personal floor or the my code page.
 */
package com.dradenix.mjweather.me.control;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.event.VipUserLoginEvent;
import com.dradenix.bus.Bus;
import com.dradenix.credit.data.CreditManager;
import com.dradenix.credit.event.CreditChange;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.mjpersonalmodule.PersonalMainActivity;
import com.dradenix.mjweather.tabme.TabMeFragment;
import com.dradenix.router.MJRouter;
import com.dradenix.tool.ImageTool;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import moji.com.mjweather.R;

/**
 * The head of the me tab: a sign-in prompt, or the signed-in user with membership and credits,
 * the entries to the member home and to the user's services (the personal floor), the "my code"
 * icon, over the background the server sets.
 */
public class MeHeadViewControlCN implements View.OnClickListener {
    /**
     * What the member home reports as the entry it was opened from.
     */
    public static final int MEMBER_SOURCE_ME_HEAD = 3;

    private final TabMeFragment fragment;
    /**
     * Null until createView runs; fillUserHeadInfo checks it before touching any view.
     */
    private View root;
    private ImageView background;
    private View offline;
    private View online;
    private ImageView avatar;
    private TextView nick;
    private TextView member;
    private TextView credit;
    private ImageView myCode;
    private UserInfo userInfo;

    public MeHeadViewControlCN(TabMeFragment fragment) {
        this.fragment = fragment;
    }

    public View createView() {
        root = LayoutInflater.from(fragment.getContext()).inflate(R.layout.me_head_view, null);
        background = root.findViewById(R.id.iv_head_bg);
        offline = root.findViewById(R.id.ll_head_offline);
        online = root.findViewById(R.id.rl_head_online);
        avatar = root.findViewById(R.id.iv_head_avatar);
        nick = root.findViewById(R.id.tv_head_nick);
        member = root.findViewById(R.id.tv_head_member);
        credit = root.findViewById(R.id.tv_head_credit);
        myCode = root.findViewById(R.id.iv_head_my_code);
        root.findViewById(R.id.tv_head_login).setOnClickListener(this);
        member.setOnClickListener(this);
        myCode.setOnClickListener(this);
        root.findViewById(R.id.tv_head_services).setOnClickListener(this);
        return root;
    }

    /**
     * Registration here must be paired with onDestroy's unRegister so the subscribers stop when
     * the fragment goes.
     */
    public void onCreate(Bundle savedInstanceState) {
        Bus.getInstance().register(this);
    }

    public void onResume() {
        // Each resume redraws from the account currently held by AccountProvider and asks
        // CreditManager to request the user's credits again.
        fillUserHeadInfo(AccountProvider.getInstance().getCurrentUserInfo());
        CreditManager.INSTANCE.requestUserCredits();
    }

    public void onDestroy() {
        Bus.getInstance().unRegister(this);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Shows the user, or the sign-in prompt for null.
     */
    public void fillUserHeadInfo(UserInfo info) {
        // Stored before the root check, so getUserInfo returns the latest info even when called
        // before createView.
        userInfo = info;
        if (root == null) {
            return;
        }
        // Both conditions must hold: an info object left over while AccountProvider reports no
        // login still shows the sign-in prompt.
        boolean signedIn = info != null && AccountProvider.getInstance().isLogin();
        offline.setVisibility(signedIn ? View.GONE : View.VISIBLE);
        online.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        boolean vip = AccountProvider.getInstance().getIsVip();
        // The label depends only on getIsVip and is set before the signed-in check, so it is
        // updated in both states.
        member.setText(vip ? R.string.me_head_member : R.string.me_head_join_member);
        if (!signedIn) {
            return;
        }
        ImageTool.loadImage(avatar, info.icon_url);
        nick.setText(info.nick);
        // The credit line fills the string's two arguments with inkrity and ink_shell.
        credit.setText(fragment.getString(R.string.me_head_credit, info.inkrity, info.ink_shell));
    }

    /**
     * The first entry of the region fills the background; without one the head colour shows.
     */
    public void setHeadBackground(MeServiceEntity.EntranceRegionResListBean region, boolean clear) {
        if (background == null) {
            return;
        }
        // Any of these clears the picture: no region, no entries, the clear flag, or an empty
        // first path; e.g. clear true with a valid region still clears.
        if (region == null || region.entrance_res_list == null || region.entrance_res_list.isEmpty() || clear
                || TextUtils.isEmpty(region.entrance_res_list.get(0).picture_path)) {
            background.setImageDrawable(null);
            return;
        }
        ImageTool.loadImage(background, region.entrance_res_list.get(0).picture_path);
    }

    /**
     * The "my code" icon shows the picture of the first entry; without entries it hides.
     */
    public void update35IconView(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> entries) {
        if (myCode == null) {
            return;
        }
        // A null or empty list hides the icon rather than keeping an older picture.
        if (entries == null || entries.isEmpty()) {
            myCode.setVisibility(View.GONE);
            return;
        }
        myCode.setVisibility(View.VISIBLE);
        ImageTool.loadImage(myCode, entries.get(0).picture_path);
    }

    public void openMyCodePage() {
        MJRouter.getInstance().build("member/mycode").start(fragment.getContext());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_head_login) {
            // Sign-in from the prompt uses REQUEST_CODE_LOGIN, while the my code icon below uses
            // REQUEST_CODE_LOGIN_35, so the fragment can tell the two results apart.
            AccountProvider.getInstance().openDynamicLoginActForResult(fragment, TabMeFragment.REQUEST_CODE_LOGIN);
        } else if (id == R.id.tv_head_member) {
            MJRouter.getInstance().build("member/main").withInt("source", MEMBER_SOURCE_ME_HEAD).start(fragment.getContext());
        } else if (id == R.id.tv_head_services) {
            fragment.startActivity(new Intent(fragment.getContext(), PersonalMainActivity.class));
        } else if (id == R.id.iv_head_my_code) {
            // Signed-in users go straight to the my code page; others are sent to sign in first.
            if (AccountProvider.getInstance().isLogin()) {
                openMyCodePage();
            } else {
                AccountProvider.getInstance().openDynamicLoginActForResult(fragment, TabMeFragment.REQUEST_CODE_LOGIN_35);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreditChange(CreditChange event) {
        // Reads the current user from AccountProvider instead of the stored userInfo, so changed
        // credits on that user are shown.
        fillUserHeadInfo(AccountProvider.getInstance().getCurrentUserInfo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipChange(VipUserLoginEvent event) {
        // Redraws with the stored info; the membership label is reread from getIsVip inside
        // fillUserHeadInfo.
        fillUserHeadInfo(userInfo);
    }
}
