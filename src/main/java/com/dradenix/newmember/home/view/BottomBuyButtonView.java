/*
 * A centred text button that acts as its own click listener. refreshData picks the label from the
 * member info and stores the source. A tap opens the login page for a guest, and otherwise routes
 * to the order page with that source.
 */
package com.dradenix.newmember.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.member.entity.MemberHomeResult;
import com.dradenix.member.R;
import com.dradenix.router.MJRouter;
import com.dradenix.tool.ToastTool;

/**
 * The buy button at the foot of the member home: "join" for others, "renew" for members. It opens
 * the order page (member/order); a guest signs in first.
 */
public class BottomBuyButtonView extends AppCompatTextView implements View.OnClickListener {
    /**
     * Passed to the order page as it is, and it stays -1 if refreshData was never called.
     */
    private int source = -1;

    public BottomBuyButtonView(Context context) {
        this(context, null);
    }

    public BottomBuyButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
    }

    public void refreshData(MemberHomeResult result, int source) {
        this.source = source;
        // Only is_vip equal to 1 counts as a member; missing member info or any other value shows
        // the join label.
        boolean vip = result.user_member_info != null && result.user_member_info.is_vip == 1;
        setText(vip ? R.string.member_home_renew : R.string.member_home_join);
    }

    @Override
    public void onClick(View v) {
        // A guest is sent to sign in and nothing more happens, so the tap has to be made again
        // after login.
        if (!AccountProvider.getInstance().isLogin()) {
            AccountProvider.getInstance().openDynamicLoginActivity(getContext());
            return;
        }
        // A false result from the router means no order page was started, and the user gets a
        // toast instead.
        if (!MJRouter.getInstance().build("member/order").withInt("source", source).start(getContext())) {
            ToastTool.showToast(R.string.member_home_order_unavailable);
        }
    }
}
