/*
 * Builds the header row of the member home and rebinds it when the sign-in state changes.
 * onCreateViewHolder keeps the holder it makes, and onPause records whether someone was signed in.
 * onResume rebinds that holder with fresh user info only if that state has changed since. The
 * holder shows the nick, avatar and membership state; one click target opens sign-in and the other
 * the subscription screen.
 */
package com.dradenix.newmember.home.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJPresenter;
import com.dradenix.http.member.entity.MemberUserInfo;
import com.dradenix.member.R;
import com.dradenix.newmember.subscribe.SubscribeActivity;
import com.dradenix.tool.ImageTool;

/**
 * The head of the member pages: who is signed in and their membership, a way to sign in, and the
 * user's subscriptions.
 */
public class HomeHeaderInfoPresenter extends AbsHomePresenter<MJPresenter.ICallback, MemberUserInfo> {
    /**
     * Last holder created; until the row is first created it is null and onResume does nothing.
     */
    private HeaderViewHolder holder;
    /**
     * Sign-in state at the last onPause. It is false before any pause, so an onResume with no
     * earlier pause rebinds only when someone is signed in.
     */
    private boolean loginWhenPaused;

    public HomeHeaderInfoPresenter(Context context, MJPresenter.ICallback callback, int source) {
        super(context, callback, source);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        holder = new HeaderViewHolder(mLayoutInflater.inflate(R.layout.view_newmember_home_item_header, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
        ((HeaderViewHolder) viewHolder).bind(mData);
    }

    public void onPause() {
        loginWhenPaused = AccountProvider.getInstance().isLogin();
    }

    /**
     * A sign-in or sign-out while the page was away shows at once.
     */
    public void onResume(MemberUserInfo userInfo) {
        // Only the signed-in state is compared, so switching between two accounts while the page
        // was away does not rebind.
        if (holder != null && loginWhenPaused != AccountProvider.getInstance().isLogin()) {
            holder.bind(userInfo);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView avatar;
        private final TextView nick;
        private final TextView state;
        private final View login;

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            nick = itemView.findViewById(R.id.tv_nick);
            state = itemView.findViewById(R.id.tv_member_state);
            login = itemView.findViewById(R.id.tv_login);
            login.setOnClickListener(this);
            // Both click targets share onClick, which tells them apart by view id.
            itemView.findViewById(R.id.tv_my_subscribe).setOnClickListener(this);
        }

        void bind(MemberUserInfo info) {
            boolean signedIn = AccountProvider.getInstance().isLogin();
            login.setVisibility(signedIn ? View.GONE : View.VISIBLE);
            // A signed-in user with no info or no nick gets the generic user text; a signed-out
            // user gets the guest text.
            nick.setText(signedIn && info != null && !TextUtils.isEmpty(info.nick) ? info.nick
                    : mContext.getString(signedIn ? R.string.member_home_user : R.string.member_home_guest));
            // Signed out or without info, a null URL is passed for the avatar.
            ImageTool.loadImage(avatar, signedIn && info != null ? info.face_url : null);
            // The membership state is read from info alone, without checking whether anyone is
            // signed in.
            if (info != null && info.is_vip == 1) {
                // Shows the end of membership as year-month-day inside the member_home_vip_until
                // text.
                state.setText(mContext.getString(R.string.member_home_vip_until, DateFormat.format("yyyy-MM-dd", info.vip_end_time)));
            } else {
                state.setText(R.string.member_home_not_vip);
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_login) {
                // Any click other than the sign-in view opens the subscription screen.
                AccountProvider.getInstance().openDynamicLoginActivity(mContext);
            } else {
                mContext.startActivity(new Intent(mContext, SubscribeActivity.class));
            }
        }
    }
}
